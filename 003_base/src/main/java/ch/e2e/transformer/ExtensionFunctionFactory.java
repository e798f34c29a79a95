/*
 * Makes Java static methods callable from the stylesheets compiled through JAXP. `activate` adds
 * callback classes to a shared set and names this class as the JAXP transformer factory, so that
 * `TransformerFactory.newInstance` creates it. Each new factory copies the set and registers one
 * `Function` per method name and class, under two namespaces. A call picks the overload whose
 * argument count matches, converts each argument with `toJava`, invokes the method and converts
 * its result with `toXPath`. Classes must be activated before a factory is created, since a
 * factory only sees the set as it was when it was constructed.
 */
package ch.e2e.transformer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.saxon.TransformerFactoryImpl;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.expr.parser.ExpressionTool;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.BooleanValue;
import net.sf.saxon.value.DoubleValue;
import net.sf.saxon.value.EmptySequence;
import net.sf.saxon.value.Int64Value;
import net.sf.saxon.value.NumericValue;
import net.sf.saxon.value.SequenceType;
import net.sf.saxon.value.StringValue;

/**
 * Saxon as the JAXP transformer factory of the stylesheets, with Java callbacks. Saxon-HE has no
 * reflexive Java extension functions, so the public static methods of the callback classes given to
 * {@link #activate(Class...)} are registered as integrated extension functions, under the namespaces
 * <code>java:&lt;class name&gt;</code> and <code>&lt;class name&gt;</code> that the stylesheets use for
 * reflexive calls. A leading {@link XPathContext} parameter receives the context of the call.
 */
public class ExtensionFunctionFactory extends TransformerFactoryImpl {

    /**
     * Insertion ordered; a class activated twice is kept once, so a factory registers its
     * functions only once.
     */
    private static final Set<Class<?>> CALLBACKS = new LinkedHashSet<>();

    /**
     * Make this the JAXP transformer factory, with the static methods of the given classes as extension functions.
     */
    public static synchronized void activate(Class<?>... callbacks) {
        CALLBACKS.addAll(Arrays.asList(callbacks));
        // Factories created before a later `activate` keep their earlier copy of the callbacks.
        System.setProperty("javax.xml.transform.TransformerFactory", ExtensionFunctionFactory.class.getName());
    }

    public ExtensionFunctionFactory() {
        List<Class<?>> callbacks;
        synchronized (ExtensionFunctionFactory.class) {
            // Copied under the class lock so that a concurrent `activate` cannot change the set
            // while it is iterated.
            callbacks = new ArrayList<>(CALLBACKS);
        }
        for (Class<?> callback : callbacks) {
            Map<String, List<Method>> methods = new LinkedHashMap<>();
            // `getMethods` yields public methods only; instance methods are skipped, and overloads
            // of one name are grouped so one function covers them all.
            for (Method method : callback.getMethods()) {
                if (Modifier.isStatic(method.getModifiers())) {
                    methods.computeIfAbsent(method.getName(), name -> new ArrayList<>()).add(method);
                }
            }
            for (List<Method> overloads : methods.values()) {
                // For example, method `f` of class `a.B` is callable both as `f` in namespace
                // `java:a.B` and as `f` in namespace `a.B`.
                getConfiguration().registerExtensionFunction(new Function("java:" + callback.getName(), overloads));
                getConfiguration().registerExtensionFunction(new Function(callback.getName(), overloads));
            }
        }
    }

    /**
     * The static methods of one name; a call takes the one with as many arguments.
     */
    private static class Function extends ExtensionFunctionDefinition {

        private final StructuredQName name;
        private final List<Method> methods;

        Function(String namespace, List<Method> methods) {
            // All methods in the list share the name of the first one.
            this.name = new StructuredQName("", namespace, methods.get(0).getName());
            this.methods = methods;
        }

        private static int arity(Method method) {
            Class<?>[] types = method.getParameterTypes();
            // A leading context parameter is not an XPath argument, so `f(XPathContext, String,
            // int)` has arity 2.
            return types.length > 0 && types[0] == XPathContext.class ? types.length - 1 : types.length;
        }

        @Override
        public StructuredQName getFunctionQName() {
            return name;
        }

        @Override
        public int getMinimumNumberOfArguments() {
            // With overloads of arity 1 and 3, Saxon accepts 1 to 3 arguments; a call with 2 then
            // fails in `call` because no overload has that arity.
            return methods.stream().mapToInt(Function::arity).min().orElse(0);
        }

        @Override
        public int getMaximumNumberOfArguments() {
            return methods.stream().mapToInt(Function::arity).max().orElse(0);
        }

        @Override
        public SequenceType[] getArgumentTypes() {
            SequenceType[] types = new SequenceType[getMaximumNumberOfArguments()];
            // Every argument is declared as any sequence, so all conversion is left to `toJava`.
            Arrays.fill(types, SequenceType.ANY_SEQUENCE);
            return types;
        }

        @Override
        public SequenceType getResultType(SequenceType[] suppliedArgumentTypes) {
            return SequenceType.ANY_SEQUENCE;
        }

        @Override
        public boolean hasSideEffects() {
            return true;
        }

        @Override
        public ExtensionFunctionCall makeCallExpression() {
            return new ExtensionFunctionCall() {
                @Override
                public Sequence<?> call(XPathContext context, Sequence[] arguments) throws XPathException {
                    // If two overloads have the same arity, the first in `getMethods` order wins,
                    // and that order is not specified.
                    Method method = methods.stream().filter(m -> arity(m) == arguments.length).findFirst()
                            .orElseThrow(() -> new XPathException("No " + name.getLocalPart() + " with " + arguments.length + " arguments"));
                    Class<?>[] types = method.getParameterTypes();
                    Object[] values = new Object[types.length];
                    // Example: 2 arguments for 3 parameters gives an offset of 1, so the context
                    // goes to `values[0]` and the arguments to `values[1]` and `values[2]`.
                    int offset = types.length - arguments.length;
                    if (offset == 1) {
                        values[0] = context;
                    }
                    for (int i = 0; i < arguments.length; i++) {
                        values[i + offset] = toJava(arguments[i], types[i + offset]);
                    }
                    try {
                        return toXPath(method.invoke(null, values));
                    } catch (InvocationTargetException e) {
                        // Unwrapped so that the callback's own exception becomes the cause of the
                        // XPath error.
                        throw new XPathException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new XPathException(e);
                    }
                }
            };
        }

        private static Object toJava(Sequence<?> argument, Class<?> type) throws XPathException {
            // `head` is the first item of the sequence, or null for an empty sequence.
            Item<?> head = argument.head();
            if (type == boolean.class || type == Boolean.class) {
                // Uses the effective boolean value of the whole sequence: an empty sequence is
                // false, a non-empty string is true.
                return ExpressionTool.effectiveBooleanValue(argument.iterate());
            } else if (type == int.class || type == Integer.class) {
                // Numbers are truncated through `longValue` and then cast to the low 32 bits;
                // other items are parsed from their trimmed text, so " 42 " gives 42.
                return head instanceof NumericValue ? (int) ((NumericValue) head).longValue() : Integer.parseInt(head.getStringValue().trim());
            } else if (type == long.class || type == Long.class) {
                return head instanceof NumericValue ? ((NumericValue) head).longValue() : Long.parseLong(head.getStringValue().trim());
            } else if (type == double.class || type == Double.class) {
                return head instanceof NumericValue ? ((NumericValue) head).getDoubleValue() : Double.parseDouble(head.getStringValue().trim());
            } else if (type == String.class) {
                return head == null ? null : head.getStringValue();
            }
            // Any other parameter type receives the raw first item.
            return head;
        }

        private static Sequence<?> toXPath(Object value) {
            if (value == null) {
                return EmptySequence.getInstance();
            } else if (value instanceof Sequence) {
                return (Sequence<?>) value;
            } else if (value instanceof Boolean) {
                return BooleanValue.get((Boolean) value);
            } else if (value instanceof Integer || value instanceof Long) {
                // `Integer` and `Long` become XPath integers; any other `Number`, such as a
                // `Float`, becomes a double.
                return Int64Value.makeIntegerValue(((Number) value).longValue());
            } else if (value instanceof Number) {
                return DoubleValue.makeDoubleValue(((Number) value).doubleValue());
            }
            // Any other object is passed back as the string from its `toString`.
            return StringValue.makeStringValue(value.toString());
        }
    }
}
