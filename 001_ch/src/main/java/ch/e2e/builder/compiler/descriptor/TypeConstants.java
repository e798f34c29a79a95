/*
 * Integer type codes for descriptor elements, arranged as a base value per element kind plus a
 * small suffix for its problem status. The suffixes run from +1 (no errors) through +4 (fatal
 * errors), and +5 (deploy errors) for every kind except the BPMN diagram. Deployments also get a
 * status band of 100, 200 or 300 added before the suffix, so one code carries both run state and
 * problem status.
 */
package ch.e2e.builder.compiler.descriptor;

public interface TypeConstants {

    /**
     * Unlike the other kinds, the repository base ends in 0, so its variants are 2001 to 2005
     * rather than x002 to x006.
     */
    public static final int REPOSITORY = 2000;
    public static final int REPOSITORY_WITH_NOERRORS = REPOSITORY + 1;
    public static final int REPOSITORY_WITH_WARNINGS = REPOSITORY + 2;
    public static final int REPOSITORY_WITH_ERRORS = REPOSITORY + 3;
    public static final int REPOSITORY_WITH_FATALERRORS = REPOSITORY + 4;
    public static final int REPOSITORY_WITH_DEPLOY_ERRORS = REPOSITORY + 5;

    /**
     * The offsets are whole hundreds and the suffixes never exceed 5, so adding both can't cross
     * into another band; for example, 6001 + 300 + 3 gives 6304 for a running deployment with
     * errors.
     */
    public static final int STATUS_OFFSET_UNDEPLOYED = 100;
    public static final int STATUS_OFFSET_STOPPED = 2 * 100;
    public static final int STATUS_OFFSET_RUNNING = 3 * 100;

    /**
     * Variants run 3002 to 3006.
     */
    public static final int COMPOSITE = 3001;
    public static final int COMPOSITE_WITH_NOERRORS = COMPOSITE + 1;
    public static final int COMPOSITE_WITH_WARNINGS = COMPOSITE + 2;
    public static final int COMPOSITE_WITH_ERRORS = COMPOSITE + 3;
    public static final int COMPOSITE_WITH_FATALERRORS = COMPOSITE + 4;
    public static final int COMPOSITE_WITH_DEPLOY_ERRORS = COMPOSITE + 5;

    /**
     * Variants run 4002 to 4006.
     */
    public static final int MODULE = 4001;
    public static final int MODULE_WITH_NOERRORS = MODULE + 1;
    public static final int MODULE_WITH_WARNINGS = MODULE + 2;
    public static final int MODULE_WITH_ERRORS = MODULE + 3;
    public static final int MODULE_WITH_FATALERRORS = MODULE + 4;
    public static final int MODULE_WITH_DEPLOY_ERRORS = MODULE + 5;

    /**
     * Variants run 5002 to 5005; this kind has no deploy-errors code.
     */
    public static final int BPMN_DIAGRAM = 5001;
    public static final int BPMN_DIAGRAM_WITH_NOERRORS = BPMN_DIAGRAM + 1;
    public static final int BPMN_DIAGRAM_WITH_WARNINGS = BPMN_DIAGRAM + 2;
    public static final int BPMN_DIAGRAM_WITH_ERRORS = BPMN_DIAGRAM + 3;
    public static final int BPMN_DIAGRAM_WITH_FATALERRORS = BPMN_DIAGRAM + 4;

    /**
     * The plain deployment variants, 6002 to 6006, carry no run state.
     */
    public static final int DEPLOYMENT = 6001;
    public static final int DEPLOYMENT_WITH_NOERRORS = DEPLOYMENT + 1;
    public static final int DEPLOYMENT_WITH_WARNINGS = DEPLOYMENT + 2;
    public static final int DEPLOYMENT_WITH_ERRORS = DEPLOYMENT + 3;
    public static final int DEPLOYMENT_WITH_FATALERRORS = DEPLOYMENT + 4;
    public static final int DEPLOYMENT_WITH_DEPLOY_ERRORS = DEPLOYMENT + 5;

    /**
     * 6001 + 100 = 6101, so the undeployed variants are 6102 to 6106.
     */
    public static final int DEPLOYMENT_UNDEPLOYED = DEPLOYMENT + STATUS_OFFSET_UNDEPLOYED;
    public static final int DEPLOYMENT_UNDEPLOYED_WITH_NOERRORS = DEPLOYMENT_UNDEPLOYED + 1;
    public static final int DEPLOYMENT_UNDEPLOYED_WITH_WARNINGS = DEPLOYMENT_UNDEPLOYED + 2;
    public static final int DEPLOYMENT_UNDEPLOYED_WITH_ERRORS = DEPLOYMENT_UNDEPLOYED + 3;
    public static final int DEPLOYMENT_UNDEPLOYED_WITH_FATALERRORS = DEPLOYMENT_UNDEPLOYED + 4;
    public static final int DEPLOYMENT_UNDEPLOYED_WITH_DEPLOY_ERRORS = DEPLOYMENT_UNDEPLOYED + 5;

    /**
     * 6001 + 200 = 6201, giving 6202 to 6206.
     */
    public static final int DEPLOYMENT_STOPPED = DEPLOYMENT + STATUS_OFFSET_STOPPED;
    public static final int DEPLOYMENT_STOPPED_WITH_NOERRORS = DEPLOYMENT_STOPPED + 1;
    public static final int DEPLOYMENT_STOPPED_WITH_WARNINGS = DEPLOYMENT_STOPPED + 2;
    public static final int DEPLOYMENT_STOPPED_WITH_ERRORS = DEPLOYMENT_STOPPED + 3;
    public static final int DEPLOYMENT_STOPPED_WITH_FATALERRORS = DEPLOYMENT_STOPPED + 4;
    public static final int DEPLOYMENT_STOPPED_WITH_DEPLOY_ERRORS = DEPLOYMENT_STOPPED + 5;

    /**
     * 6001 + 300 = 6301, giving 6302 to 6306, still below the 7000 used next.
     */
    public static final int DEPLOYMENT_RUNNING = DEPLOYMENT + STATUS_OFFSET_RUNNING;
    public static final int DEPLOYMENT_RUNNING_WITH_NOERRORS = DEPLOYMENT_RUNNING + 1;
    public static final int DEPLOYMENT_RUNNING_WITH_WARNINGS = DEPLOYMENT_RUNNING + 2;
    public static final int DEPLOYMENT_RUNNING_WITH_ERRORS = DEPLOYMENT_RUNNING + 3;
    public static final int DEPLOYMENT_RUNNING_WITH_FATALERRORS = DEPLOYMENT_RUNNING + 4;
    public static final int DEPLOYMENT_RUNNING_WITH_DEPLOY_ERRORS = DEPLOYMENT_RUNNING + 5;

    /**
     * Has no status variants.
     */
    public static final int UI_RESOURCE = 7000;
}
