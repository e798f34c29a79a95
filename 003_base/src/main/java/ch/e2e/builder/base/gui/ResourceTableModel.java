/*
 * Swing table model over a list of Property rows with the columns Key and Value. setProperties
 * replaces the whole list sorted by key, while addProperty and removeRow change one row and fire
 * the matching table event.
 */
package ch.e2e.builder.base.gui;

import ch.e2e.resource.Properties;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.table.AbstractTableModel;

/** A table of properties, one row per key and value
 *
 */
public class ResourceTableModel extends AbstractTableModel {

    private static final String[] COLUMNS = { "Key", "Value" };

    private final List<Property> properties = new ArrayList<>();

    /** Show the properties, sorted by key */
    public void setProperties(Properties resources) {
        properties.clear();
        // The TreeSet sorts keys in natural String order, so keys held as b, c, a become rows a,
        // b, c.
        for (String key : new TreeSet<>(resources.stringPropertyNames())) {
            properties.add(new Property(key, resources.getProperty(key)));
        }
        fireTableDataChanged();
    }

    /** @return             The properties in the order of the rows */
    public List<Property> getProperties() {
        // Returns the live list; changes made through it fire no table events.
        return properties;
    }

    public void addProperty(Property property) {
        properties.add(property);
        // After the add, the new row is at index size - 1, e.g. index 3 when there are four rows.
        fireTableRowsInserted(properties.size() - 1, properties.size() - 1);
    }

    public void removeRow(int row) {
        properties.remove(row);
        fireTableRowsDeleted(row, row);
    }

    @Override
    public int getRowCount() {
        return properties.size();
    }

    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        Property property = properties.get(row);
        // Any column other than 0 gives the value.
        return (column == 0) ? property.getKey() : property.getValue();
    }
}
