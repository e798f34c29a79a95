package ch.e2e.builder.compiler.document.json.xuml.resource;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * A resource (CSS) loaded from a CDN.
 */
public class XumlResourceCdn extends XumlResource {

    @XmlAttribute
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }
}
