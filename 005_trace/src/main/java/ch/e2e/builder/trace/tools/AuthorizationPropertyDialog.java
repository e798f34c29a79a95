/*
 * Asks for a user name and password in a two-by-two form and turns them into an HTTP Basic
 * Authorization value. A second helper finds an existing Authorization entry in a property list.
 * The dialog texts come from the module's translations, with English fallbacks.
 */
package ch.e2e.builder.trace.tools;

import ch.e2e.builder.base.gui.E2EBuilderDialog;
import ch.e2e.builder.base.gui.Property;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.io.Base64Tools;

import java.awt.GridLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Asks for user and password and builds the HTTP header <code>Authorization: Basic ...</code> from them.
 */
public final class AuthorizationPropertyDialog
{

public static final String AUTHORIZATION = "Authorization";

private AuthorizationPropertyDialog()
{
}

/**
 * @return the new <code>Authorization</code> entry, or null when the user cancels
 */
public static Property edit( List<Property> properties, E2EBuilderModule module )
{
	JTextField user = new JTextField( 20 );
	JPasswordField password = new JPasswordField( 20 );
	JPanel fields = new JPanel( new GridLayout( 2, 2, 5, 5 ) );
	fields.add( new JLabel( module.getTranslation( "authorization.dialog.user", "User:" ) ) );
	fields.add( user );
	fields.add( new JLabel( module.getTranslation( "authorization.dialog.password", "Password:" ) ) );
	fields.add( password );
	E2EBuilderDialog dialog = new E2EBuilderDialog( module.getTranslation( "authorization.dialog.title", AUTHORIZATION ),
		module.getTranslation( "authorization.dialog.internaltitle", AUTHORIZATION ),
		module.getTranslation( "authorization.dialog.subtitle", "Basic authentication" ), 3 );
	dialog.add( fields );
	// Any dialog result other than 1 ends here with null and builds no header.
	if( dialog.showDialog() != 1 )
		return null;
	// Basic authentication encodes user:password in Base64, so user "a" with password "b" becomes
	// "Basic " plus the encoding of "a:b".
	String credentials = user.getText() + ":" + new String( password.getPassword() );
	return new Property( AUTHORIZATION, "Basic " + Base64Tools.encodeToString( credentials ) );
}

/**
 * @return the index of the <code>Authorization</code> entry, or -1
 */
public static int findAuthorizationProperty( List<Property> properties )
{
	for( int i = 0; i < properties.size(); i++ )
	{
		// The key is matched regardless of case, so "authorization" is found too; the first match
		// wins.
		if( AUTHORIZATION.equalsIgnoreCase( properties.get( i ).getKey() ) )
			return i;
	}
	return -1;
}

}
