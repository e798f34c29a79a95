package ch.e2e.builder.traceviewer.tools;

import ch.e2e.builder.base.gui.ComponentFactory;
import ch.e2e.builder.base.gui.E2EBuilderDialog;
import ch.e2e.builder.base.gui.NewPropertyDialog;
import ch.e2e.builder.base.gui.Property;
import ch.e2e.builder.base.gui.ResourceTableModel;
import ch.e2e.builder.trace.tools.AuthorizationPropertyDialog;
import ch.e2e.builder.traceviewer.TraceViewer;
import ch.e2e.resource.Properties;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Defines an http header editor dialog.
 */
public class HttpHeaderEditor
    extends E2EBuilderDialog
    implements StringConstants
{

    private JTable resourceTable;

    private ResourceTableModel resourceTableModel;

    private JButton remove;

    /**
     * Creates an instance of a HttpHeaderEditor.
     * 
     * @param parent
     *            The parent dialog.
     * @param traceViewer
     *            The trace viewer the editor belongs to.
     */
    public HttpHeaderEditor(JDialog parent, TraceViewer traceViewer)
    {
        super(parent, traceViewer.getTranslation(RESOURCE_EDITOR_TITLE), traceViewer
            .getTranslation(RESOURCE_EDITOR_INTERNALTITLE), traceViewer.getTranslation(RESOURCE_EDITOR_SUBTITLE),
            3);
        createGui(traceViewer);
    }

    /**
     * Opens the editor to edit all editable resources.
     * 
     * @param resourceFile
     *            The resource file to edit
     * @param title
     *            The title of the editor.
     * @param internalTitle
     *            The title of the internal part of the editor.
     * @param subtitle
     *            The subtitle of the editor.
     * @throws IOException
     *             Throws a IOException if an error occurs while trying to save
     *             the properties.
     */
    public void editResources(File resourceFile, String title, String internalTitle, String subtitle)
        throws IOException
    {
        setTitles(title, internalTitle, subtitle);
        Properties properties = new Properties(resourceFile);
        if (editProperties(properties))
        {
            saveProperties(properties);
        }
    }

    /**
     * Set the titles recieved.
     * 
     * @param title
     *            The title of the editor.
     * @param internalTitle
     *            The title of the internal part of the editor.
     * @param subtitle
     *            The subtitle of the editor.
     */
    private void setTitles(String title, String internalTitle, String subtitle)
    {
        setTitle(title);
        setInternalTitle(internalTitle);
        setSubtitle(subtitle);
    }

    /**
     * @see ch.e2e.builder.base.gui.E2EBuilderDialog#getMinimumHeight()
     */
    @Override
    public int getMinimumHeight()
    {
        return 400;
    }

    /**
     * @see ch.e2e.builder.base.gui.E2EBuilderDialog#getMinimumWidth()
     */
    @Override
    public int getMinimumWidth()
    {
        return 500;
    }

    /**
     * Saves the given properties.
     * 
     * @param properties
     *            The properties to save.
     * @throws IOException
     *             Throws a IOException if an error occurs while trying to save
     *             the properties.
     */
    @SuppressWarnings("unchecked")
    private void saveProperties(Properties properties) throws IOException
    {
        List<Property> propertyList = resourceTableModel.getProperties();
        List<String> remove = new ArrayList<String>();
        Iterator<Object> iter = properties.keySet().iterator();
        while (iter.hasNext())
        {
            remove.add((String)iter.next());
        }

        int length = propertyList.size();
        String key = null;
        Property property = null;
        for (int i = 0; i < length; i++)
        {
            property = propertyList.get(i);
            remove.remove(property.getKey());
            properties.setProperty(property.getKey(), property.getValue());
        }
        length = remove.size();
        for (int i = 0; i < length; i++)
        {
            key = remove.get(i);
            properties.removeProperty(key);
        }
        properties.write(false);
    }

    /**
     * Opens the dialog to edit the given properties.
     * 
     * @param properties
     *            The properties to edit
     * @return True if the changes to the properties were saved, else false.
     */
    private boolean editProperties(Properties properties)
    {
        resourceTableModel.setProperties(properties);
        return showDialog() == 1;
    }

    /**
     * Creates the UI.
     */
    private void createGui(final TraceViewer traceViewer)
    {
        setBorder(new EmptyBorder(5, 5, 5, 5));

        initializeTable();
        resourceTable.getSelectionModel().addListSelectionListener(
            new ListSelectionListener()
                {
                    public void valueChanged(ListSelectionEvent e)
                    {
                        checkRemoveButton();
                    }
                });

        add(new JScrollPane(resourceTable), BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(10, 5, 0, 0);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTH;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weighty = 0;
        JButton add = ComponentFactory.createButton(RESOURCE_EDITOR_BUTTON_ADD, traceViewer);
        add.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    addProperty();
                }
            });
        buttonPanel.add(add, c);
        remove = ComponentFactory.createButton(RESOURCE_EDITOR_BUTTON_REMOVE, traceViewer);
        remove.setEnabled(false);
        remove.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    removeProperty();
                }
            });
        c.weighty = 1;
        buttonPanel.add(remove, c);
        
        JButton modify = ComponentFactory.createButton(HTTP_HEADER_EDITOR_BUTTON_MODIFY, traceViewer);
        modify.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    modifyAuthorizationProperty(traceViewer);
                }
            });
        c.weighty = 2;
        buttonPanel.add(modify, c);        
        
        add(buttonPanel, BorderLayout.EAST);
    }

    /**
     * Deletes the selected properties.
     */
    private void removeProperty()
    {
        int[] selected = resourceTable.getSelectedRows();
        int length = selected.length;
        // remove from the last row so the remaining indices stay valid
        for (int i = length - 1; i >= 0; i--)
        {
            resourceTableModel.removeRow(selected[i]);
        }
    }

    /**
     * Opens a {@link NewPropertyDialog} and adds the returned property if the
     * dialog wasn't canceled.
     */
    private void addProperty()
    {
        Property property = NewPropertyDialog.createNewProperty();
        if (property != null)
        {
            resourceTableModel.addProperty(property);
        }
    }
    
    /**
     * Opens a {@link AuthorizationPropertyDialog} and replaces the previous property if this exists.
     */
    private void modifyAuthorizationProperty(final TraceViewer traceViewer)
    {
        Property property = AuthorizationPropertyDialog.edit(resourceTableModel.getProperties(), traceViewer);
        if (property != null)
        {
            int row = AuthorizationPropertyDialog.findAuthorizationProperty(resourceTableModel.getProperties());
            if (row != -1)
            {
                resourceTableModel.removeRow(row);
            }
            resourceTableModel.addProperty(property);
        }
    }

    /**
     * Creates the properties' table.
     */
    private void initializeTable()
    {
        resourceTableModel = new ResourceTableModel();
        resourceTable = new JTable(resourceTableModel);
    }

    /**
     * This method check if the remove button needs to be enabled.
     */
    private void checkRemoveButton()
    {
        int[] selected = resourceTable.getSelectedRows();
        boolean enable = selected.length > 0;
        remove.setEnabled(enable);
    }
}
