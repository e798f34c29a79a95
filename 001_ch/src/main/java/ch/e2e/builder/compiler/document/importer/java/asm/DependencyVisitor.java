/*
 * ASM class visitor that collects referenced class names while a class file is passed through it,
 * so getClasses is complete only after the visit. visit adds the super class and interfaces.
 * visitField adds field types. visitMethod adds return and parameter types. addType reduces arrays
 * to their element and keeps object types only, in first-seen order without duplicates.
 */
package ch.e2e.builder.compiler.document.importer.java.asm;

import java.util.LinkedHashSet;
import java.util.Set;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/**
 * Collects the classes a class file refers to in its signature: super class, interfaces,
 * field types and method parameter and return types (dotted names, arrays by their element).
 */
public class DependencyVisitor extends ClassVisitor {

    private final Set<String> classes = new LinkedHashSet<>();

    public DependencyVisitor() {
        super(Opcodes.ASM9);
    }

    public Set<String> getClasses() {
        return classes;
    }

    @Override
    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
        // superName is null for java.lang.Object.
        if (superName != null) {
            addType(Type.getObjectType(superName));
        }
        if (interfaces != null) {
            for (String anInterface : interfaces) {
                addType(Type.getObjectType(anInterface));
            }
        }
    }

    @Override
    public FieldVisitor visitField(int access, String name, String descriptor, String signature, Object value) {
        addType(Type.getType(descriptor));
        // Returning null tells ASM to skip the field's annotations and attributes; only the
        // descriptor is needed.
        return null;
    }

    @Override
    public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
        addType(Type.getReturnType(descriptor));
        for (Type type : Type.getArgumentTypes(descriptor)) {
            addType(type);
        }
        // No method body or throws clause is read, so types used only there are not collected.
        return null;
    }

    private void addType(Type type) {
        // getElementType strips all dimensions: [[Ljava/lang/String; becomes java.lang.String.
        if (type.getSort() == Type.ARRAY) {
            type = type.getElementType();
        }
        // Primitive and void types, such as int or a void return, are dropped here.
        if (type.getSort() == Type.OBJECT) {
            classes.add(type.getClassName());
        }
    }
}
