package ch.e2e.builder.compiler.document.importer.java;

import ch.e2e.builder.compiler.uml.BridgeClass;
import ch.e2e.builder.compiler.uml.BridgeOperation;
import ch.e2e.builder.compiler.uml.BridgeParameter;
import ch.e2e.builder.compiler.uml.Comment;
import ch.e2e.builder.compiler.uml.Direction;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.UmlElement;
import ch.e2e.builder.jdp.ast.MethodDeclaration;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a imported Java operation.
 *
 */
public class Operation extends BridgeOperation implements ElementParent {

  private final List<String> exceptions = new ArrayList<String>();

  private final List<String> paramNames = new ArrayList<String>();
  private final String classname;

  /**
   * Create a default constructor operation for the abstraction class
   */
  public Operation(Constructor<?> constructor, final String classname, final JavaClass declaringClass,
    final ImportClassLoader classLoader, final Helpers helpers) throws JavaTypeNotSupportedException {

    this(classname, classname, constructor.getDeclaringClass().getName(), constructor.getParameterTypes(), classLoader, helpers);

    addParameter(new Parameter(null, TypeInfo.getTypeInfo(declaringClass, classLoader), Direction.RETURN, this, helpers));
  }

  /**
   * Creates the Bridge operation from the refective java method.
   *
   *          method
   *          the java method that will be mapped to a bridge operation
   */
  public Operation(final java.lang.reflect.Method method, final String classname,
    final ImportClassLoader classLoader, final Helpers helpers)
      throws JavaTypeNotSupportedException {

    this(method.getName(), classname,
      method.getDeclaringClass().getName(),
      method.getParameterTypes(), classLoader, helpers);

    setStatic(Modifier.isStatic(method.getModifiers()));

    if (Modifier.isPublic(method.getModifiers())) {
      setVisibility("public");

    } else if (Modifier.isProtected(method.getModifiers())) {
      setVisibility("protected");

    } else if (Modifier.isPrivate(method.getModifiers())) {
      setVisibility("private");

    } else {
      setVisibility("package");
    }

    // handle the return parameter
    if (!method.getReturnType().getName().equals("void")) {
      final TypeInfo typeInfo = TypeInfo.getTypeInfo(method.getReturnType(), classLoader);

      if (typeInfo == null) {
        throw new JavaTypeNotSupportedException("The return parameter type '" + method.getReturnType().getName() + "' of operation '" + method.getName() + "' is not supported");
      }

      final Parameter parameter = new Parameter(null, typeInfo, Direction.RETURN, this, helpers);

      setReturnParamterDescription(parameter, method, classLoader, helpers);

      addParameter(parameter);
    }
  }

  /**
   * Find a matching method in the java code documentation and use its
   * return description as the description of the return parameter, if the
   * description is not empty.
   *
   *          parameter
   *          bridge return parameter
   *
   *          method
   *          the mehtod that is the basis for the operation
   *
   *          classLoader
   *          the current classloader
   */
  private void setReturnParamterDescription(final Parameter parameter,
    final java.lang.reflect.Method method,
    final ImportClassLoader classLoader,
    final Helpers helpers) {

    final List<MethodDeclaration> methodDeclarations = classLoader.getMethodDeclarations(method.getDeclaringClass().getName());
    final MethodDeclaration methodDeclaration = findMethodDeclaration(method.getName(), method.getParameterTypes(), methodDeclarations);

    if (methodDeclaration != null) {

      final String description = methodDeclaration.getReturnDescription();

      if (description != null && !description.isEmpty()) {
        parameter.setDescription(new Comment("<html>" + description + "</html>", helpers));
      }
    }
  }

  /**
   * Returns the index of the given child.
   */
  public int getIndexOfChild(final Object child) {
    return getAllChildren().indexOf(child);
  }

  /**
   * Constructs a new operation. Searches the operation in the list of
   * documentation method declarations of the class.
   *
   *          name
   *          the name of the operation
   *
   *          classname
   *          the package qualified name of the class the operation
   *          belongs to
   *
   *          fullClassname
   *          the classname including the package name
   *
   *          parameters
   *          an array of parameter classes
   *
   *          classLoader
   *          the class loader providing the method declarations from the documentation
   *
   */
  private Operation(final String name, final String classname, final String fullClassname,
    final Class<?>[] parameters,
    final ImportClassLoader classLoader,
    final Helpers helpers)
      throws JavaTypeNotSupportedException {
    super(name, new Comment("", helpers), helpers);

    this.classname = classname;

    final List<MethodDeclaration> methodDeclarations = classLoader.getMethodDeclarations(fullClassname);

    // find a matching method in the java documentation
    final MethodDeclaration methodDeclaration = findMethodDeclaration(name, parameters, methodDeclarations);

    // get the description of the documentation
    List<ch.e2e.builder.jdp.ast.Parameter> formalParameters = null;
    if (methodDeclaration != null) {
      final String description = methodDeclaration.getDescription();
      if (description != null && !description.isEmpty()) {
        setDescription(new Comment("<html>" + description + "</html>", helpers));
      }

      formalParameters = methodDeclaration.getParameters();
    }

    // now handle all parameters
    for (int i = 0; i < parameters.length; i++) {
      final Class<?> anParameter = parameters[i];
      String paramName = anParameter.getName();
      final TypeInfo typeInfo = TypeInfo.getTypeInfo(anParameter, classLoader);
      if (typeInfo == null) {
        throw new JavaTypeNotSupportedException("The parameter type '" + paramName + "' in operation '" + name + "' is not supported");
      }

      if (formalParameters == null) {
        paramName = findParameterName(paramName, typeInfo);
      } else {
        paramName = formalParameters.get(i).getName();
      }

      final Parameter parameter = new Parameter(paramName, typeInfo, Direction.IN, this, helpers);

      setParameterDescription(parameter, formalParameters, i, helpers);

      addParameter(parameter);
    }
  }

  private static void setParameterDescription(final Parameter parameter,
    final List<ch.e2e.builder.jdp.ast.Parameter> parameters,
    final int indexOfParameter,
    final Helpers helpers) {

    final String description = parameters == null ? null : parameters.get(indexOfParameter).getDescription();

    if (description != null && !description.isEmpty()) {
      parameter.setDescription(new Comment("<html>" + description + "</html>", helpers));
    }
  }

  /**
   * Search the method declaration in the list.
   *
   *          operationName
   *          the name of the operation
   *
   *          parameters
   *          a list of parameter classes
   *
   *          methodDeclarations
   *          the list of method declarations from the documentation
   *
   *          the matching method declaration
   */
  private MethodDeclaration findMethodDeclaration(final String operationName,
    final Class<?>[] parameters,
    final List<? extends MethodDeclaration> methodDeclarations) {
    // loop through the list of method declarations. look after a matching name and matching parameter types
    MethodDeclaration result = null;
    final int length = parameters.length;

    for (final MethodDeclaration declaration : methodDeclarations) {
      final List<ch.e2e.builder.jdp.ast.Parameter> formalParameters = declaration.getParameters();

      if (formalParameters.size() == length && declaration.getName().equals(operationName)) {
        boolean matches = true;
        ch.e2e.builder.jdp.ast.Parameter formalParameter;
        Class<?> actualParameterType;
        String formalType;
        String type;
        for (int i = 0; matches && i < length; i++) {
          formalParameter = formalParameters.get(i);
          actualParameterType = parameters[i];
          formalType = formalParameter.getType();

          type = actualParameterType.getSimpleName();
          matches = type.equals(formalType);
        }

        if (matches) {
          result = declaration;
          break;
        }
      }
    }
    return result;
  }

  /**
   * Returns the classname.
   *
   *          the classname
   */
  public String getClassname() {
    return classname;
  }

  /**
   * Returns a list of string with. The list is modifiable and can directly be
   * added to.
   *
   *          the list of exceptions
   */
  public List<String> getExceptions() {
    return exceptions;
  }

  /**
   * Gets the key of the given child.
   *
   *          child
   *          the child
   *          the key
   */
  public String getKey(final Completable child) {
    final String key;
    if (child.equals(getReturnType())) {
      key = "operation.returntype";
    } else {
      key = "operation";
    }
    return key;
  }

  @Override
  public void addParameter(final BridgeParameter parameter) {
    super.addParameter(parameter);

    if (parameter.getDirection().equals(Direction.RETURN)) {
      parameter.setName("return");
    }
  }

  /**
   * Sets the parameter list. Makes shure that the name of the return
   * parameter will not be changed.
   *
   *          parameters
   *          the list of new parameters
   */
  @Override
  public void setParameters(final ArrayList<UmlElement> parameters) {
    super.setParameters(parameters);

    for (final UmlElement parameter : parameters) {
      if (((BridgeParameter) parameter).getDirection().equals(Direction.RETURN)) {
        parameter.setName("return");
      }
    }
  }

  /**
   * finds a name for the parameter from the passed name and the calculated
   * type of the parameter.
   *
   *          paramName
   *          the java parameter name
   *
   *          typeInfo
   *          the parameter type info
   *
   *          the calculated parameter name
   */
  private String findParameterName(final String paramName, final TypeInfo typeInfo) {
    String result;
    final BridgeClass bridgeType = typeInfo.getBridgeType();

    final BridgeClass blobType = getHelpers().getElementHelper().findBaseType("Base Types/Blob", null);

    if ((typeInfo.isArray() || bridgeType != null && bridgeType.getName().equals(blobType.getName())) && paramName.indexOf('[') != -1) {
      if (typeInfo.getNativeArrayElement() == null) {
        if (typeInfo.getArrayElement() instanceof JavaClass) {
          result = ((JavaClass) typeInfo.getArrayElement()).getFullName() + 's';
        } else {
          result = paramName;
        }
      } else {
        result = typeInfo.getNativeArrayElement() + 's';
      }
    } else {
      result = paramName;
    }

    final int index = result.lastIndexOf('.');

    if (index == -1) {
      result = findName(new StringBuilder().append('p').append(Character.toUpperCase(result.charAt(0))).append(result.substring(1)).toString());
    } else {
      result = result.substring(index + 1);
      result = findName(new StringBuilder().append(Character.toLowerCase(result.charAt(0))).append(result.substring(1)).toString());
    }

    return result;
  }

  private String findName(String name) {

    if (name.endsWith("[]")) {
      name = name.substring(0, name.length() - 2) + "s";
    }

    String paramName = name;
    int i = 0;
    while (paramNames.contains(paramName)) {
      paramName = new StringBuilder().append(name).append('_').append(++i).toString();
    }

    paramNames.add(paramName);

    return paramName;
  }

}
