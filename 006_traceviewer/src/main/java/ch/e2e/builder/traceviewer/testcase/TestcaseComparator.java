package ch.e2e.builder.traceviewer.testcase;

import ch.e2e.builder.trace.testcase.TestcaseObject;

import java.util.Comparator;

public class TestcaseComparator implements Comparator {
    /**
     * Compares two objects. Testcase objects are ordered by name, ignoring case,
     * and are sorted after all other objects. Two non-testcase objects are equal.
     *
     * @param o1 the first object to be compared.
     * @param o2 the second object to be compared.
     * @return a negative integer, zero, or a positive integer as the first object
     *         is less than, equal to, or greater than the second object.
     **/
    @Override
    public int compare(Object o1, Object o2) {
        int result = 0;
        if(o1 instanceof TestcaseObject && o2 instanceof TestcaseObject) {
            result = compare((TestcaseObject)o1, (TestcaseObject)o2);
        } else if(o1 instanceof TestcaseObject) {
            result = 1;
        } else if(o2 instanceof TestcaseObject) {
            result = -1;
        }

        return result;
    }

    public int compare(TestcaseObject o1, TestcaseObject o2) {
        return o1.getName().compareToIgnoreCase(o2.getName());
    }
}
