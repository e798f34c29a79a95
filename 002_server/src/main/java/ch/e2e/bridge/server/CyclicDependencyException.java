/*
 * Runtime exception for a cyclic dependency, whose message names one class or, after setClassAnd,
 * a pair of classes.
 */
package ch.e2e.bridge.server;

public class CyclicDependencyException extends RuntimeException {


    private Class classBetween;
    private Class classAnd;

    public CyclicDependencyException(Class classBetween) {
        super("You have a cyclic dependency in class " + classBetween.getName());
        this.classBetween = classBetween;
    }

    /**
     * Once set, getMessage switches to the two-class wording.
     */
    public void setClassAnd(Class classAnd) {
        this.classAnd = classAnd;
    }

    /**
     * Builds the message on each call, so setting classAnd after construction still takes effect.
     */
    @Override
    public String getMessage(){
        String message = null;
        if (classAnd == null){
            message = super.getMessage();
        } else {
            message = "You have a cyclic dependency between class " + classBetween.getName() + " and class " + classAnd.getName();
        }
        return message;
    }
}
