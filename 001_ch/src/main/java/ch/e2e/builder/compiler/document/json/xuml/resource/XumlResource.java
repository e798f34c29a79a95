/*
 * Abstract resource type whose @XmlSeeAlso registers the CDN and storage subclasses for JAXB
 * binding.
 */
package ch.e2e.builder.compiler.document.json.xuml.resource;

import ch.e2e.builder.compiler.document.json.xuml.XumlReferencable;

import javax.xml.bind.annotation.XmlSeeAlso;

@XmlSeeAlso({ XumlResourceCdn.class, XumlResourceStorage.class })
public abstract class XumlResource extends XumlReferencable {}
