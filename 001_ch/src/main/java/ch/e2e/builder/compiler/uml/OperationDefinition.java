package ch.e2e.builder.compiler.uml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class represents the operation definitions in EA interfaces. There are 
 * two supported operation types. One with an output parameter class and one
 * without an output parameterclass. There are output operation names defined,
 * which have to be matched in the names of the parameter class.
 */
public class OperationDefinition implements Cloneable
{
	private Name name;
	private List<BridgeParameterDefinition> paramDefinitions;
	private BridgeAttribute returnType;
	private BridgeConstraint constraint;
	
	public OperationDefinition(Name name)
	{
		this.name = name;
	}

	public OperationDefinition(Name name, List<BridgeParameterDefinition> parameters)
	{
		this.name = name;
		this.paramDefinitions = parameters;
	}
	
	public OperationDefinition(Name name, List<BridgeParameterDefinition> parameters, BridgeConstraint constraint)
	{
		this(name, parameters);
		this.constraint = constraint;
	}

	/**
	 * Returns the name of the operation.
	 * 
	 * @return The name of the operation.
	 */
	public Name getName()
	{
		return name;
	}

	/**
	 * Sets the name of the operation.
	 * 
	 * @param name
	 *            The name of the operation. This string has to adhere to the
	 *            rules defined for this operation type.
	 */
	public void setName(Name name)
	{
		this.name = name;
	}
	
	/**
	 * Returns the type of the operation. A return value of <code>null</code> means a void type.
	 * 
	 * @return The return type of the operation
	 */
	public BridgeAttribute getReturnType()
	{
		return returnType;
	}

	/**
	 * Sets the operation type. A value of <code>null</code> means the operation returns nothing (void).
	 * 
	 * @param returnType The return type of the operation.
	 */
	public void setReturnType(BridgeAttribute returnType)
	{
		this.returnType = returnType;
	}

	/**
	 * Returns the operation parameter definitions. If none are set an empty
	 * list is returned.
	 * 
	 * @return The operation parameter definitions.
	 */
	public List<BridgeParameterDefinition> getParamDefinitions()
	{
		return paramDefinitions == null ? Collections.emptyList() : paramDefinitions;
	}

	public void setParamDefinitions(List<BridgeParameterDefinition> paramDefinitions)
	{
		this.paramDefinitions = paramDefinitions;
	}

	public List<BridgeParameterDefinition> getInputParamDefinitions()
	{
		List<BridgeParameterDefinition> params = new ArrayList<BridgeParameterDefinition>();
		for (BridgeParameterDefinition p : getParamDefinitions())
		{
			if (p.isInputParameter()) params.add(p);
		}
		return params;
	}
	
	public List<BridgeParameterDefinition> getOutputParamDefinitions()
	{
		List<BridgeParameterDefinition> params = new ArrayList<BridgeParameterDefinition>();
		for (BridgeParameterDefinition p : getParamDefinitions())
		{
			if (p.isOutputParameter()) params.add(p);
		}
		return params;
	}
	
	public String toString()
	{
		return this.name.getDefault();
	}

	public Object getConstraint()
	{
		return this.constraint;
	}
	public void setConstraint(BridgeConstraint constraint) 
	{
		this.constraint = constraint;
	}
	
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
