/*
 * Models one parameter of a bridge element: a name, a type class, a direction, a multiplicity and
 * an optional constraint. Together these drive the completeness and requirement checks, ordering
 * by name, display text and icon choice. Icons come from one shared map keyed by direction and
 * filled once in the static block. Parameters without a type class take their direction's own
 * icon, while typed ones map IN and OUT to pin icons.
 */
package ch.e2e.builder.compiler.uml;

import ch.e2e.resource.ImageLoader;

import java.util.EnumMap;

import javax.swing.Icon;

public class BridgeParameterDefinition extends UmlElement implements LeftListElement {

  private Multiplicity multiplicity;
  private Direction direction;
  private BridgeConstraint constraint;
  /**
   * Shared by every instance and filled only by the static block when the class loads; a lookup
   * for a direction with no entry gives null.
   */
  private static final EnumMap<Direction, Icon> ICONS = new EnumMap<Direction, Icon>(Direction.class);
  private BridgeClass type;

  public BridgeParameterDefinition(String name, BridgeClass type, Direction direction,
          Multiplicity multiplicity, BridgeConstraint constraint, Helpers helpers) {
    // The comment starts out empty.
    super(name, new Comment("", helpers), helpers);
    this.type = type;
    this.direction = direction;
    this.multiplicity = multiplicity;
    this.constraint = constraint;
  }

  public boolean isComplete() {
    return getName() != null;
  }

  public boolean isRequired() {
    // A null multiplicity means the parameter is neither required nor allows multiple instances.
    return multiplicity != null && multiplicity.isRequired();
  }

  public boolean multipleInstancesAllowed() {
    return multiplicity != null && multiplicity.multipleInstancesAllowed();
  }

  /**
   * True when no name is set, or when the name equals the direction's text ignoring case; a set
   * name with a null direction gives false.
   */
  public boolean nameIsUserDefined() {

    boolean userDefined = false;

    if (getName() == null) {
      userDefined = true;
    } else if (direction != null) {
      userDefined = getName().equalsIgnoreCase(direction.toString());
    }

    return userDefined;
  }

  public void setName(String name) {
    // Blank or whitespace-only names are stored as null, so isComplete turns false and
    // toDisplayText falls back to the direction.
    if (name == null || name.trim().length() == 0) {
      super.setName(null);
    } else {
      super.setName(name);
    }
  }

  public BridgeClass getTypeClass() {
    return type;
  }

  public boolean isInputParameter() {
    // INOUT counts as both input and output; PIN_IN, PIN_OUT and VALUE_IN count as neither here.
    return direction.equals(Direction.IN) || direction.equals(Direction.INOUT);
  }

  public boolean isOutputParameter() {
    return direction.equals(Direction.OUT) || direction.equals(Direction.INOUT);
  }

  public Direction getDirection() {
    return direction;
  }

  public BridgeConstraint getConstraint() {
    return constraint;
  }

  public void setConstraint(BridgeConstraint constraint) {
    this.constraint = constraint;
  }

  public int compareTo(Object o) {
    int result = 0;

    // Any other kind of object compares as equal, giving 0.
    if (o instanceof BridgeParameterDefinition) {
      result = BridgeParameter.NAME_ORDER.compare(getName(), ((BridgeParameterDefinition) o).getName());
    }

    return result;
  }

  public Icon getIcon() {
    Icon icon = null;
    if (type == null) { // action state parameter
      icon = ICONS.get(getDirection());
    } else {
      // Typed parameters show pins: IN gives the PIN_IN icon and OUT the PIN_OUT icon, while INOUT
      // keeps its own entry.
      icon = getIcon(getDirection());
    }
    return icon;
  }

  public static Icon getIcon(Direction direction) {
    Icon icon = null;
    switch (direction) {
      case IN:
        icon = ICONS.get(Direction.PIN_IN);
        break;
      case OUT:
        icon = ICONS.get(Direction.PIN_OUT);
        break;
      default:
        icon = ICONS.get(direction);
        break;
    }
    return icon;
  }

  public String toDisplayText() {
    // For example, a null name, direction IN, type class T and stereotype S give the direction's
    // text followed by ": T <<S>>".
    return (getName() != null ? getName() : direction)
            + (type == null ? "" : ": " + type)
            + (getTypeStereotype() == null ? "" : " <<" + getTypeStereotype() + ">>");
  }

  public String getTypeStereotype() {
    String typeStereotype = null;
    // Only a constraint named exactly "stereotype" whose specification is a String yields a
    // stereotype; anything else gives null.
    if (constraint != null && constraint.getName().equals("stereotype")) {
      Object spec = constraint.getSpecification();
      if (String.class.isInstance(spec)) {
        typeStereotype = spec.toString();
      }
    }
    return typeStereotype;
  }

  static {
    ICONS.put(Direction.IN, ImageLoader.loadIcon("ch/e2e/builder/compiler/images/actionstate.parameter.direction.in.icon.gif", true,
            BridgeParameterDefinition.class.getClassLoader()));
    ICONS.put(Direction.OUT, ImageLoader.loadIcon("ch/e2e/builder/compiler/images/actionstate.parameter.direction.out.icon.gif", true,
            BridgeParameterDefinition.class.getClassLoader()));
    ICONS.put(Direction.INOUT, ImageLoader.loadIcon("ch/e2e/builder/compiler/images/actionstate.parameter.direction.inout.icon.gif", true,
            BridgeParameterDefinition.class.getClassLoader()));
    ICONS.put(Direction.PIN_IN, ImageLoader.loadIcon("ch/e2e/builder/compiler/images/input.pin.icon.gif", true,
            BridgeParameterDefinition.class.getClassLoader()));
    ICONS.put(Direction.PIN_OUT, ImageLoader.loadIcon("ch/e2e/builder/compiler/images/output.pin.icon.gif", true,
            BridgeParameterDefinition.class.getClassLoader()));
    ICONS.put(Direction.VALUE_IN, ImageLoader.loadIcon("ch/e2e/builder/compiler/images/value.pin.icon.gif", true,
            BridgeParameterDefinition.class.getClassLoader()));
  }
}
