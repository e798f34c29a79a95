package ch.e2e.builder.trace.testcase;

import ch.e2e.builder.trace.testcase.uml.InspectionObject;
import ch.e2e.builder.trace.testcase.uml.UmlObject;
import ch.e2e.builder.trace.testcase.uml.UmlTree;

import java.util.ArrayList;
import java.util.List;

/**
 * Trace-Einstellungen eines Testfalls: Aktivierung, Stufe, Maximalgrösse und Inspektionsliste.
 */
public class TraceSettings {
    /**
     * Trace-Stufe; {@link #toString()} ist der Konstantenname, der in Requests und system.info steht.
     */
    public enum TraceLevel {
        None, Moderate, Full;

        public int getMode() {
            return ordinal();
        }

        public static TraceLevel valueOf(int mode) {
            return values()[mode];
        }
    }

    private boolean enabled;
    private TraceLevel traceLevel = TraceLevel.Moderate;
    private int maxSize = -1;
    private final List<String> inspections = new ArrayList<>();

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public TraceLevel getTraceLevel() {
        return traceLevel;
    }

    public void setTraceLevel(TraceLevel traceLevel) {
        this.traceLevel = traceLevel;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * @return die Ids der Aktivitäten auf der Inspektionsliste (veränderbar)
     */
    public List<String> getInspections() {
        return inspections;
    }

    /**
     * Markiert die {@link InspectionObject}e des Baums, deren Id auf der Inspektionsliste steht.
     */
    public void checkInspection(UmlTree tree) {
        checkInspection((UmlObject) tree);
    }

    private void checkInspection(UmlObject object) {
        if (object instanceof InspectionObject) {
            ((InspectionObject) object).setInspected(inspections.contains(object.getOriginalName()));
        }
        for (int i = 0; i < object.getChildCount(); i++) {
            checkInspection((UmlObject) object.getChild(i));
        }
    }
}
