/*
 * Models one scheduler Event parsed from XML, as its id plus the recognised setting children, each
 * held as a TextElement. BaseTabfile builds one for each full definition. It asks getVariables for
 * ${...} placeholders when pruning and calls buildDom to write the event back.
 */
package ch.e2e.builder.compiler.build.types.addons.crontab;

import ch.e2e.builder.compiler.build.types.tabfile.RichElement;
import ch.e2e.builder.compiler.build.types.tabfile.TextElement;
import ch.e2e.dom.DomUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;

/*
 *  <Event id="custom" awaitingDefinition="false">
 <RequestName/>
 <Seconds/>
 <Minute/>
 <Hour/>
 <Day/>
 <Month/>
 <Year/>
 <WeekDay/>
 <AllowParallelExecution/>
 </Event>
 */
public class Event extends RichElement {

    public static final String ELEMENT_NAME = "Event";
    private String id;
    /**
     * Setting elements keyed by tag name; the TreeMap emits them in alphabetical tag order, and a
     * repeated tag keeps only the last one read.
     */
    private Map<String, TextElement> settings = new TreeMap<String, TextElement>();
    /**
     * Tag names accepted as settings; the constructor ignores any other child element.
     */
    public static final List<String> settingNames = new ArrayList<String>() {
        {
            add(Constants.ALLOW_PARALLEL_EXECUTION_ELEMENT);
            add(Constants.DAY_ELEMENT);
            add(Constants.HOUR_ELEMENT);
            add(Constants.MINUTE_ELEMENT);
            add(Constants.MONTH_ELEMENT);
            add(Constants.REQUEST_NAME_ELEMENT);
            add(Constants.SECONDS_ELEMENT);
            add(Constants.WEEK_DAY_ELEMENT);
            add(Constants.YEAR_ELEMENT);
        }
    };

    public Event(Element tabfileElement) {
        super(tabfileElement);
        id = tabfileElement.getAttribute(Constants.ID_ATTRIBUTE);
        Iterator<Element> settingIterator = DomUtilities.elementIterator(tabfileElement.getChildNodes());
        while (settingIterator.hasNext()) {
            Element settingNode = settingIterator.next();
            if (settingNames.contains(settingNode.getTagName())) {
                settings.put(settingNode.getTagName(), new TextElement(settingNode));
            }
        }
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    public String getId() {
        return id;
    }

    @Override
    public Element buildDom(Element parent, boolean library) {
        Element me = super.buildDom(parent, library);
        // In library output the event is marked as a full definition with its id, so a later
        // appendTable reads it back as a definition rather than a stub.
        if (library) {
            me.setAttribute(Constants.ID_ATTRIBUTE, id);
            me.setAttribute(Constants.AWAITING_DEFINITION_ATTRIBUTE, "false");
        }
        for (TextElement setting : settings.values()) {
            setting.buildDom(me, library);
        }
        return me;
    }

    List<String> getVariables() {
        List<String> result = new ArrayList<String>();
        for (TextElement element : settings.values()) {
            String text = element.getText();
            // Only a whole-text placeholder counts: '${hour}' yields 'hour', while 'at ${hour}' or
            // a plain '5' yields nothing.
            if (text.startsWith("${") && text.endsWith("}")) {
                result.add(text.substring(2, text.length() - 1));
            }
        }
        return result;
    }

}
