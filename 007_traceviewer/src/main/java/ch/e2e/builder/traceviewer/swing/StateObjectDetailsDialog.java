/*
 * Displays the details of one state object read from an XML document: four labels for the object's
 * Id, Name, Owner and IsValid texts, two read-only tables for its State and Event elements, and a
 * text area with its Data element serialized as XML. The four XPath expressions are compiled once
 * in a static block and shared by every instance. The constructor builds all widgets and both
 * table models; showDetails then fills them from a document and calls showDialog. showDetails
 * writes straight into the list fields of the two inner table models, whose rows are built by the
 * small State and Event holder classes.
 */
package ch.e2e.builder.traceviewer.swing;

import ch.e2e.builder.base.gui.ComponentFactory;
import ch.e2e.builder.base.gui.E2EBuilderDialog;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.dom.DomUtilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathException;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StateObjectDetailsDialog extends E2EBuilderDialog {
	
	/**
	 * Paths are relative to the node they are evaluated on. showDetails evaluates them on the
	 * whole document, so each matches below a root element named PState with an Object child.
	 */
	private static final String XPATH_OBJECT = "PState/Object";
	private static final String XPATH_OBJECT_DATA = "PState/Object/Data";
	private static final String XPATH_OBJECT_STATES = "PState/Object/States/State";
	private static final String XPATH_OBJECT_EVENTS = "PState/Object/Events/Event";
	
	private static XPathExpression objectExpression;
	private static XPathExpression dataExpression;
	private static XPathExpression stateExpression;
	private static XPathExpression eventExpression;
	static {
		try {
			XPath xpath = DomUtilities.newXPath();
			objectExpression = xpath.compile(XPATH_OBJECT);
			dataExpression = xpath.compile(XPATH_OBJECT_DATA);
			stateExpression = xpath.compile(XPATH_OBJECT_STATES);
			eventExpression = xpath.compile(XPATH_OBJECT_EVENTS);
		} catch (XPathException e) {
		}
	}

	/**
	 * Value labels for the object header: created empty in addObjectInfo and given text by
	 * setObjectInfo on each showDetails call.
	 */
	private JLabel objectId;
	private JLabel primaryKey;
	private JLabel owner;
	private JLabel isValid;
	private JTextArea dataField;
	
	/**
	 * Created in createGui and handed to the two JTables. showDetails clears and refills their
	 * lists, so each call replaces the rows of the previous document.
	 */
	private StatesTableModel statesTableModel;
	private EventsTableModel eventsTableModel;

	/**
	 * Passes three translated texts and the value 1 to the superclass, then builds the widgets, so
	 * every field above is set before showDetails can be called.
	 */
	public StateObjectDetailsDialog(E2EBuilderModule module) {
		super(module.getTranslation("pstate.object.details.title"), module
				.getTranslation("pstate.object.details.internaltitle"), module
				.getTranslation("pstate.object.details.subtitle"), 1);

		createGui(module);
	}
	
	/**
	 * Fills the header, then both tables, then the data text, and shows the dialog only after all
	 * of it is set. Any exception thrown on the way is printed and stops the remaining steps, so
	 * the dialog is not shown, while parts filled before the failure keep their new values.
	 */
	public void showDetails(Document objectDoc) {
		try {
			setObjectInfo(objectDoc);
			
			// first States
			statesTableModel.states.clear();
			// A document with no State elements yields an empty node list, which leaves the table
			// empty after the clear above. Matches are added in document order.
			NodeList states = (NodeList) stateExpression.evaluate(objectDoc, XPathConstants.NODESET);
			int length = states.getLength();
			for (int i = 0; i < length; i++) {
				statesTableModel.states.add(new State((Element)states.item(i)));
			} // for
			
			// then Events
			eventsTableModel.events.clear();
			NodeList events = (NodeList) eventExpression.evaluate(objectDoc, XPathConstants.NODESET);
			length = events.getLength();
			for (int i = 0; i < length; i++) {
				eventsTableModel.events.add(new Event((Element)events.item(i)));
			} // for
			
			// last the data
			setData(objectDoc);

			showDialog();
			
		} catch (Exception e) {
			e.printStackTrace();
		} // try
	}
	
	/**
	 * Evaluating with NODE returns only the first PState/Object element. Its Name text is shown
	 * under the primary-key label.
	 */
	private void setObjectInfo(Document objectDoc) throws XPathExpressionException {
		Element object = (Element) objectExpression.evaluate(objectDoc, XPathConstants.NODE);
		
		objectId.setText(DomUtilities.getTextValue(object, "Id", ""));
		primaryKey.setText(DomUtilities.getTextValue(object, "Name", ""));
		owner.setText(DomUtilities.getTextValue(object, "Owner", ""));
		isValid.setText(DomUtilities.getTextValue(object, "IsValid", ""));
	}
	
	/**
	 * Only the Data element is serialized, so the text area shows that element and its content
	 * rather than the whole document.
	 */
	private void setData(Document objectDoc) throws XPathExpressionException, TransformerException {
		Element dataElement = (Element) dataExpression.evaluate(objectDoc, XPathConstants.NODE);
		StringWriter dataWriter = new StringWriter();
		DomUtilities.serialize(dataWriter, dataElement, true);
		String data = dataWriter.toString();
		
		// skip the leading declaration up to the first element
		int index = data.startsWith("<?") ? data.indexOf('>') : -1;
		index = data.indexOf('<', index);
		data = data.substring(index);
		
		dataField.setText(data);
	}
	
	/**
	 * Stacks three titled panels in one GridBag column, each added with REMAINDER so it takes its
	 * own row. The states and events panels stretch only horizontally. The data panel is added
	 * last with fill BOTH and weighty 1, so it takes all spare height when the dialog grows. One
	 * constraints object is reused, so each change to it affects only the panels added after it.
	 */
	private void createGui(E2EBuilderModule module) {
		addObjectInfo(module);
		
		JPanel centerPanel = new JPanel(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets = new Insets(1, 3, 1, 3);
		
		// States
		JPanel statesPanel = new JPanel(new BorderLayout());
		statesPanel.setBorder(new TitledBorder(module.getTranslation("pstate.object.details.states.border.title")));
		JPanel tablePanel = new JPanel(new BorderLayout());
		// The empty border leaves 5 pixels above and 8 below each table inside its titled border.
		tablePanel.setBorder(new EmptyBorder(5, 1, 8, 1));
		statesTableModel = new StatesTableModel(module);
		tablePanel.add(new JScrollPane(new JTable(statesTableModel),
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED));
		statesPanel.add(tablePanel);
		// ipady makes each table panel at least 10 pixels taller than its minimum height.
		c.ipady = 10;
		centerPanel.add(statesPanel, c);

		// Events
		JPanel eventsPanel = new JPanel(new BorderLayout());
		eventsPanel.setBorder(new TitledBorder(module.getTranslation("pstate.object.details.events.border.title")));
		tablePanel = new JPanel(new BorderLayout());
		tablePanel.setBorder(new EmptyBorder(5, 1, 8, 1));
		eventsTableModel = new EventsTableModel(module);
		tablePanel.add(new JScrollPane(new JTable(eventsTableModel),
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED));
		eventsPanel.add(tablePanel);
		c.ipady = 10;
		centerPanel.add(eventsPanel, c);
		
		// Reset so the data panel gets no extra padding; it grows through weighty instead.
		c.ipady = 0;
		JPanel dataPanel = new JPanel(new BorderLayout());
		dataPanel.setBorder(new TitledBorder(module.getTranslation("pstate.object.details.data.border.title")));
		dataField = new JTextArea();
		dataField.setEditable(false);
		dataPanel.add(new JScrollPane(dataField,
						ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
						ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED));
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 1;
		centerPanel.add(dataPanel, c);

		add(centerPanel, BorderLayout.CENTER);
	}
	
	/**
	 * Lays out four bold title and value label pairs in a GridBag grid. Each title is added with
	 * gridwidth 1 and each value with REMAINDER, which ends the row, so every pair gets its own
	 * line. The grid is wrapped in a left-aligned FlowLayout panel, which keeps it at its
	 * preferred size at the left instead of stretching it across the dialog's north area.
	 */
	private void addObjectInfo(E2EBuilderModule module) {
		JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1;
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 1;
		c.insets = new Insets(1, 3, 1, 3);

		JPanel objectInfo = new JPanel(new GridBagLayout());
		JLabel objectIdTitle = ComponentFactory.createLabel("pstate.object.details.id", module);
		objectIdTitle.setFont(objectIdTitle.getFont().deriveFont(Font.BOLD));
		objectInfo.add(objectIdTitle, c);
		objectId = new JLabel("");
		c.gridwidth = GridBagConstraints.REMAINDER;
		objectInfo.add(objectId, c);
		
		JLabel primaryKeyTitle = ComponentFactory.createLabel("pstate.object.details.primary.key", module);
		// The font comes from objectIdTitle, which is already bold, so all four titles share one
		// bold font.
		primaryKeyTitle.setFont(objectIdTitle.getFont().deriveFont(Font.BOLD));
		c.gridwidth = 1;
		objectInfo.add(primaryKeyTitle, c);
		primaryKey = new JLabel("");
		c.gridwidth = GridBagConstraints.REMAINDER;
		objectInfo.add(primaryKey, c);
		
		JLabel ownerTitle = ComponentFactory.createLabel("pstate.object.details.owner", module);
		ownerTitle.setFont(objectIdTitle.getFont().deriveFont(Font.BOLD));
		c.gridwidth = 1;
		objectInfo.add(ownerTitle, c);
		owner = new JLabel("");
		c.gridwidth = GridBagConstraints.REMAINDER;
		objectInfo.add(owner, c);
		
		JLabel isValidTitle = ComponentFactory.createLabel("pstate.object.details.is.valid", module);
		isValidTitle.setFont(objectIdTitle.getFont().deriveFont(Font.BOLD));
		c.gridwidth = 1;
		objectInfo.add(isValidTitle, c);
		isValid = new JLabel("");
		c.gridwidth = GridBagConstraints.REMAINDER;
		objectInfo.add(isValid, c);

		north.add(objectInfo, c);
		
		add(north, BorderLayout.NORTH);
	}
	
	public int getMinimumWidth() {
		return 800;
	}
	
	/**
	 * Holds the three column texts of one State element, one row of the states table.
	 */
	private class State {
		private String name;
		private String token;
		private String working;
		
		private State(Element stateElement) {
			name = DomUtilities.getTextValue(stateElement, "Name", "");
			// Everything from the first "..." on is cut off. For example, the Name text
			// "Waiting...2" becomes "Waiting", and a name that begins with "..." becomes empty.
			int index = name.indexOf("..."); 
			if (index != -1) {
				name = name.substring(0, index);
			} // if
			token = DomUtilities.getTextValue(stateElement, "Token", "");
			// AtWork stays a String, matching the String class reported for column 2.
			working = DomUtilities.getTextValue(stateElement, "AtWork", "false");
		}
	}
	
	/**
	 * Read-only model over the states list with three String columns, in the order name, token,
	 * working. Its listener methods do nothing, so it sends no change events. A column index
	 * outside 0 to 2 yields an empty header, a null class and a null value.
	 */
	private class StatesTableModel implements TableModel {
		
		private ArrayList<State> states = new ArrayList<State>();
		
		private String nameHeader;
		private String tokenHeader;
		private String workingHeader;
		
		public StatesTableModel(E2EBuilderModule module) {
			nameHeader = module.getTranslation("pstate.object.details.states.table.header.name");
			tokenHeader = module.getTranslation("pstate.object.details.states.table.header.token");
			workingHeader = module.getTranslation("pstate.object.details.states.table.header.working");
		}

		public int getRowCount() {
			return states.size();
		}

		public int getColumnCount() {
			return 3;
		}
		
		public String getColumnName(int columnIndex) {
			String result = "";
			switch (columnIndex) {
				case 0: {
					result = nameHeader;
					break;
				} // case
				case 1: {
					result = tokenHeader;
					break;
				} // case
				case 2: {
					result = workingHeader;
					break;
				} // case
			} // switch
			return result;
		}

		public Class<?> getColumnClass(int columnIndex) {
			Class result = null;
			switch (columnIndex) {
				case 0: {
					result = String.class;
					break;
				} // case
				case 1: {
					result = String.class;
					break;
				} // case
				case 2: {
					result = String.class;
					break;
				} // case
			} // switch
			return result;
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		/**
		 * rowIndex must be below states.size(); ArrayList.get throws for any other value.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object result = null;
			switch (columnIndex) {
				case 0: {
					result = states.get(rowIndex).name;
					break;
				} // case
				case 1: {
					result = states.get(rowIndex).token;
					break;
				} // case
				case 2: {
					result = states.get(rowIndex).working;
					break;
				} // case
			} // switch
			return result;
		}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		}

		public void addTableModelListener(TableModelListener l) {
		}

		public void removeTableModelListener(TableModelListener l) {
		}
	}
	
	/**
	 * Holds one Event element's texts plus its delivery trial count as an int, one row of the
	 * events table. The name is cut at the first "..." the same way as in State.
	 */
	private class Event {
		private String name;
		private String id;
		private String type;
		private String creationTime;
		private String deliveryTime;
		private int deliveryTrials;
		
		private Event(Element stateElement) {
			name = DomUtilities.getTextValue(stateElement, "Name", "");
			int index = name.indexOf("..."); 
			if (index != -1) {
				name = name.substring(0, index);
			} // if
			id = DomUtilities.getTextValue(stateElement, "Id", "");
			type = DomUtilities.getTextValue(stateElement, "Type", "");
			creationTime = DomUtilities.getTextValue(stateElement, "Creation", "");
			deliveryTime = DomUtilities.getTextValue(stateElement, "Delivery", "");
			deliveryTrials = DomUtilities.getInt(stateElement, "DeliveryTrials", 0);
		}
	}
	
	/**
	 * Read-only model over the events list with six columns. The first five are String and the
	 * last is Integer, so JTable's default renderer shows the trial count as a right-aligned
	 * number. As in the states model, listener calls are ignored and unknown column indexes give
	 * null or empty results.
	 */
	private class EventsTableModel implements TableModel {
		
		private ArrayList<Event> events = new ArrayList<Event>();
		
		private String nameHeader;
		private String idHeader;
		private String typeHeader;
		private String creationHeader;
		private String deliveryHeader;
		private String trialsHeader;
		
		public EventsTableModel(E2EBuilderModule module) {
			nameHeader = module.getTranslation("pstate.object.details.events.table.header.name");
			idHeader = module.getTranslation("pstate.object.details.events.table.header.id");
			typeHeader = module.getTranslation("pstate.object.details.events.table.header.type");
			creationHeader = module.getTranslation("pstate.object.details.events.table.header.creation.time");
			deliveryHeader = module.getTranslation("pstate.object.details.events.table.header.delivery.time");
			trialsHeader = module.getTranslation("pstate.object.details.events.table.header.delivery.trials");
		}

		public int getRowCount() {
			return events.size();
		}

		public int getColumnCount() {
			return 6;
		}
		
		public String getColumnName(int columnIndex) {
			String result = "";
			switch (columnIndex) {
				case 0: {
					result = nameHeader;
					break;
				} // case
				case 1: {
					result = idHeader;
					break;
				} // case
				case 2: {
					result = typeHeader;
					break;
				} // case
				case 3: {
					result = creationHeader;
					break;
				} // case
				case 4: {
					result = deliveryHeader;
					break;
				} // case
				case 5: {
					result = trialsHeader;
					break;
				} // case
			} // switch
			return result;
		}

		public Class<?> getColumnClass(int columnIndex) {
			Class result = null;
			switch (columnIndex) {
			case 0: {
				result = String.class;
				break;
			} // case
			case 1: {
				result = String.class;
				break;
			} // case
			case 2: {
				result = String.class;
				break;
			} // case
			case 3: {
				result = String.class;
				break;
			} // case
			case 4: {
				result = String.class;
				break;
			} // case
			case 5: {
				result = Integer.class;
				break;
			} // case
		} // switch
			return result;
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			Object result = null;
			switch (columnIndex) {
				case 0: {
					result = events.get(rowIndex).name;
					break;
				} // case
				case 1: {
					result = events.get(rowIndex).id;
					break;
				} // case
				case 2: {
					result = events.get(rowIndex).type;
					break;
				} // case
				case 3: {
					result = events.get(rowIndex).creationTime;
					break;
				} // case
				case 4: {
					result = events.get(rowIndex).deliveryTime;
					break;
				} // case
				case 5: {
					// The int is autoboxed to Integer, matching the class given for column 5.
					result = events.get(rowIndex).deliveryTrials;
					break;
				} // case
			} // switch
			return result;
		}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		}

		public void addTableModelListener(TableModelListener l) {
		}

		public void removeTableModelListener(TableModelListener l) {
		}
	}
}
