package ch.e2e.builder.trace.gui;

import ch.e2e.builder.base.module.E2EBuilderModule;

import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

/**
 * Asks for the name of the WSDL folder that an import goes to.
 */
public final class ImportWsdlNameSelection
{

private ImportWsdlNameSelection()
{
}

/**
 * @param proposedName name derived from the imported URL
 * @param existingNames names of the existing WSDL folders, offered for a merge
 * @return the chosen name, which may be an existing one, or null when the user cancels or enters nothing
 */
public static String getNewName( String proposedName, ArrayList<String> existingNames, E2EBuilderModule module )
{
	JComboBox<String> names = new JComboBox<>( existingNames.toArray( new String[0] ) );
	names.setEditable( true );
	names.setSelectedItem( proposedName );
	int answer = JOptionPane.showConfirmDialog( null, names, module.getTranslation( "wsdl.import.name.title", "WSDL folder" ),
		JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE );
	Object name = names.getEditor().getItem();
	return answer != JOptionPane.OK_OPTION || name == null || name.toString().trim().isEmpty() ? null : name.toString().trim();
}

}
