/*
 * Wraps an ASM Type and tries to load the named class by reflection; when loading fails, javaType
 * stays null and callers fall back to the descriptor's class name.
 */
package ch.e2e.builder.compiler.document.importer.java.asm;

import java.io.InputStream;

import org.objectweb.asm.Type;

public class JavaType {
	private Type type;
	private String  bridgeType; 
	private Class<?> javaType;
	
	public JavaType(Type type){
		this.type = type;
		try {
			javaType = Class.forName(type.getClassName());
		} catch (ClassNotFoundException e) {
			javaType = null;
		}
		bridgeType = findBridgeType();
	}
	
	/**
	 * Returns the loaded class's name when the class could be loaded, otherwise the class name
	 * that ASM reports.
	 */
	public String getJavaType(){
		return javaType != null ? javaType.getName() : type.getClassName();
	}
	
	private String findBridgeType(){
		String bridgeType = null;
		
		if (javaType!=null && !InputStream.class.isAssignableFrom(javaType)
				&& !byte[].class.isAssignableFrom(javaType) && Byte[].class.isAssignableFrom(javaType)) {
		}
		return bridgeType;
	}

}
