package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.base.tools.XmiIDFactory;

import org.w3c.dom.Element;

/**
 * This class represents the multiplicity of a UML model element.
 */
public class Multiplicity
{
	public static final int SINGLE       = 0;
	public static final int SINGLE_2_N   = 1;
	public static final int ZERO         = 2;
	public static final int ZERO_2_ONE   = 3;
	public static final int ZERO_2_N     = 4;
	public static final int N 		     = 5;
	
	private static final Multiplicity MULTIPLICITY_SINGLE      = new Multiplicity(SINGLE, Integer.valueOf(1), Integer.valueOf(1));
	private static final Multiplicity MULTIPLICITY_SINGLE_2_N  = new Multiplicity(SINGLE_2_N, Integer.valueOf(1), Integer.valueOf(-1));
	private static final Multiplicity MULTIPLICITY_ZERO        = new Multiplicity(ZERO, Integer.valueOf(Integer.MIN_VALUE), Integer.valueOf(Integer.MIN_VALUE));
	private static final Multiplicity MULTIPLICITY_ZERO_2_ONE  = new Multiplicity(ZERO_2_ONE, Integer.valueOf(Integer.MIN_VALUE), Integer.valueOf(1));
	private static final Multiplicity MULTIPLICITY_ZERO_2_N    = new Multiplicity(ZERO_2_N, Integer.valueOf(Integer.MIN_VALUE), Integer.valueOf(-1));
	private static final Multiplicity MULTIPLICITY_N		   = new Multiplicity(N, Integer.valueOf(-1), Integer.valueOf(-1));
	private static final Multiplicity EMPTY_MULTIPLICITY       = new Multiplicity.EmptyValue();

	private Value upperValue;
	private Value lowerValue;
	private int multiplicity;

	/**
	 * The copy constructor for the <code>Multiplicity</code> class.
	 * 
	 * @param multiplicity The multiplicity to copy.
	 */
	private Multiplicity(Multiplicity multiplicity)
	{
		this.multiplicity = multiplicity.multiplicity;
		try {
			this.lowerValue = (Value)multiplicity.lowerValue.clone();
			this.upperValue = (Value)multiplicity.upperValue.clone();
		} catch (CloneNotSupportedException cne) {}
}
	
	/**
	 * The constructor for the <code>Multiplicity</code> class.
	 * 
	 * @param multiplicity The int value.
	 */
	private Multiplicity(int multiplicity, Object lowerValue, Object upperValue)
	{
		this.multiplicity = multiplicity;
		this.lowerValue = new Value("lowerValue", "uml:LiteralInteger");
		this.lowerValue.setValue(lowerValue);
		this.upperValue = new Value("upperValue", "uml:LiteralUnlimitedNatural");
		this.upperValue.setValue(upperValue);
	}


	/**
	 * Creates a new <code>Multiplicity</code> object based on the multiplicity constant.
	 * 
	 * @param multiplicity The int value.
	 * @return The generated <code>Multiplicity</code> object.
	 */
	public static Multiplicity createMultiplicity(int multiplicity)
	{
		Multiplicity result;
		
		switch (multiplicity)
		{
			default:
			case ZERO_2_N:
				result = new Multiplicity(MULTIPLICITY_ZERO_2_N);
				break;

			case SINGLE:
				result = new Multiplicity(MULTIPLICITY_SINGLE);
				break;
			
			case SINGLE_2_N:
				result = new Multiplicity(MULTIPLICITY_SINGLE_2_N);
				break;

			case ZERO:
				result = new Multiplicity(MULTIPLICITY_ZERO);
				break;

			case ZERO_2_ONE:
				result = new Multiplicity(MULTIPLICITY_ZERO_2_ONE);
				break;
				
			case N:
				result = new Multiplicity(MULTIPLICITY_N);
				break;
		}
		return result;
	}
	
	public static Multiplicity createMultiplicity(int lower, int upper)
	{
		Multiplicity multiplicity = null;
		
		if (lower == 0) {
			if (upper == 0) {
				multiplicity = new Multiplicity(MULTIPLICITY_ZERO);
			} else if (upper == 1) {
				multiplicity = new Multiplicity(MULTIPLICITY_ZERO_2_ONE);
			} else {
				multiplicity = new Multiplicity(MULTIPLICITY_ZERO_2_N);
			}
		} else if (lower > 0) {
			if (upper == 1) {
				multiplicity = new Multiplicity(MULTIPLICITY_SINGLE);
			} else {
				multiplicity = new Multiplicity(MULTIPLICITY_SINGLE_2_N);
			}
		}
		else if (lower == -1)
		{
			if (upper != 0)
			{
				multiplicity = new Multiplicity(MULTIPLICITY_N);
			}
		}
		if (multiplicity == null)
		{
			multiplicity = new Multiplicity(MULTIPLICITY_SINGLE);
		}
		return multiplicity;
	}
	
	public static Multiplicity getEmptyValue()
	{
		return EMPTY_MULTIPLICITY;
	}

	public boolean isRequired() 
	{
		return ((multiplicity == SINGLE) || (multiplicity == SINGLE_2_N));
	}

	public boolean multipleInstancesAllowed() 
	{
		return ((multiplicity == SINGLE_2_N)|| (multiplicity == ZERO_2_N));
	}

	/**
	 * Compare this object for equality with the specified object. It returns 
	 * <code>true</code> if and only if the specified object is also an object of the
	 * of this class and it represents the same value as this object.
	 * 
	 * @param obj The object to evaluate.
	 * @return <code>true</code> if the specified object represents the same value as this object.
	 */
	public boolean equals(Object obj) {
		return ((obj != null) && (obj instanceof Multiplicity)) ? equals((Multiplicity)obj) : super.equals(obj);
	}

	/**
	 * Compare this <code>Multiplicity</code> object for equality with the specified
	 * <code>Multiplicity</code>. It returns <code>true</code> if and only if this
	 * object represents the same value as the specified object.
	 * 
	 * @param obj The object to evaluate.
	 * @return <code>true</code> if the specified object represents the same value as this object.
	 */
	public boolean equals(Multiplicity obj) {
		return ((obj != null) && (multiplicity == obj.multiplicity));
	}
	/**
	 * Returns the value of the lower value
	 * @return The lower value.
	 */
	public Value getLowerValue() {
		return lowerValue;
	}
	/**
	 * Sets the value of the lower value
	 * @param lowerValue
	 */
	public void setLowerValue(int lowerValue, String xmiId) {
		this.lowerValue.setValue(lowerValue);
		this.lowerValue.setXmiID(xmiId);;
	}
	/**
	 * Returns the value of the upper value
	 * @return The upper value.
	 */
	public Value getUpperValue() {
		return upperValue;
	}
	/**
	 * Sets the value of the upper value
	 * @param upperValue
	 */
	public void setUpperValue(int upperValue, String xmiId) {
		this.upperValue.setValue(upperValue);
		this.upperValue.setXmiID(xmiId);
	}
	
	public void appendToXMI(Element parent, XmiIDFactory xmiIDFactory)
	{
		String parentXmiId = parent.getAttributeNS("http://schema.omg.org/spec/XMI/2.1","id");
		parent.appendChild(upperValue.toXMI(parent.getOwnerDocument(), parentXmiId, xmiIDFactory));
		parent.appendChild(lowerValue.toXMI(parent.getOwnerDocument(), parentXmiId, xmiIDFactory));
	}
	
	public static class EmptyValue extends Multiplicity
	{
		/**
		 * The constructor of this EmptyValue object.
		 */
		public EmptyValue()
		{
			super(SINGLE, Integer.valueOf(0), Integer.valueOf(0));
		}
		
		/**
		 * Does not store anything.
		 * 
		 * @param parent
		 * @param xmiIDFactory
		 */
		public void appendToXMI(Element parent, XmiIDFactory xmiIDFactory)
		{
		}
	}
}
