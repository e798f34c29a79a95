package ch.e2e.builder.compiler.build.types.addons.timer;

import ch.e2e.builder.compiler.build.types.tabfile.RichElement;
import ch.e2e.builder.compiler.build.types.tabfile.TextElement;
import ch.e2e.dom.DomUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;

/**
 * Represents an &lt;Event&gt; element in the timer tabfile.
 */
public class Event extends RichElement {


	/**
	 * Name of tabfile element representing this object.
	 */
	public static final String ELEMENT_NAME = Constants.EVENT_ELEMENT;

	/**
	 * Names of the settings for the event.
	 */
	public static final List<String> settingNames = new ArrayList<String>() {
		{
			add(Constants.FIRST_OCCURRENCE_ELEMENT);
			add(Constants.OCCURRENCES_ELEMENT);
			add(Constants.PARALLEL_EVENTS_ELEMENT);
			add(Constants.QUEUED_EVENTS_ELEMENT);
			add(Constants.REPEAT_INTERVAL_ELEMENT);
			add(Constants.REQUEST_NAME_ELEMENT);
		}
	};


	/**
	 * ID that links this event declaration together with other related
	 * declarations into a single complete event declaration.
	 */
	private String id;

	/**
	 * Mapping of setting names to the settings themselves.
	 */
	private Map<String, TextElement> settings = new TreeMap<String, TextElement>();


	@Override
	public String getElementName() {

		return ELEMENT_NAME;
	}


	/**
	 * @param tabfileElement Element to read this object's values from.
	 */
	public Event(Element tabfileElement) {

		super(tabfileElement);

		this.id = tabfileElement.getAttribute(Constants.ID_ATTRIBUTE);

		Iterator<Element> settingIterator =
				DomUtilities.elementIterator(tabfileElement.getChildNodes());

		while (settingIterator.hasNext()) {
			Element settingNode = settingIterator.next();

			if (settingNames.contains(settingNode.getTagName())) {

				settings.put(
						settingNode.getTagName(),
						new TextElement(settingNode));
			}
		}
	}


	/**
	 * @return See field documentation.
	 */
	public String getId() {

		return this.id;
	}


	/**
	 * @return The definition's request name if it has one, null otherwise.
	 */
	public String getRequestName() {

		return settings.containsKey(Constants.REQUEST_NAME_ELEMENT) ?
				settings.get(Constants.REQUEST_NAME_ELEMENT).getText() : null;
	}


	@Override
	public org.w3c.dom.Element buildDom(org.w3c.dom.Element parent, boolean library) {

		org.w3c.dom.Element me = super.buildDom(parent, library);

		if (library) {

			me.setAttribute(Constants.ID_ATTRIBUTE, id);
			me.setAttribute(Constants.AWAITING_DEFINITION_ATTRIBUTE, "false");
		}

		for (TextElement setting : settings.values()) {

			setting.buildDom(me, library);
		}

		return me;
	}


	/**
	 * Returns a list of variables present in the settings of this object.
	 *
	 * @return A list of names of variables present in this definition,
	 * 		   taken from settings whose whole text has the form ${name}.
	 */
	List<String> getVariables() {

		List<String> result = new ArrayList<String>();

		for (TextElement element : settings.values()) {

			String text = element.getText();

			if (text.startsWith("${") && text. endsWith("}")) {
				result.add(text.substring(2, text.length() - 1));
			}
		}

		return result;
	}


}
