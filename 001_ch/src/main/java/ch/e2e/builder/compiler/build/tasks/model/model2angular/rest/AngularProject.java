/*
 * Holds an Angular workspace path, a project name and an optional array of node commands, each
 * tied to a hook name, an order number and a command string. All fields start as null unless
 * passed to a constructor and can be changed through setters.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular.rest;

import java.io.Serializable;

public class AngularProject implements Serializable
{
	private String workspacePath;
	private String projectName;
	/**
	 * May be null; both shorter constructors leave it null.
	 */
	private NodeCommand[] nodeCommands;

	public AngularProject() {
		// Chains through the two-argument constructor, so every field starts as null.
		this(null, null);
	}

	public AngularProject(String workspacePath, String projectName) {
	    this(workspacePath, projectName, null);
	}

	public AngularProject(String workspacePath, String projectName, NodeCommand[] nodeCommands) {
		this.workspacePath = workspacePath;
		this.projectName = projectName;
		this.nodeCommands = nodeCommands;
	}

	public String getWorkspacePath() {
		return workspacePath;
	}

	public void setWorkspacePath(String workspacePath) {
		this.workspacePath = workspacePath;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

    public NodeCommand[] getNodeCommands() {
        return nodeCommands;
    }

    public void setNodeCommands(NodeCommand[] nodeCommands) {
        this.nodeCommands = nodeCommands;
    }

	/**
	 * Describes one command with the hook it belongs to and its position among commands; the hook
	 * is a plain string, compared against nothing here.
	 */
	public static class NodeCommand {
		/**
		 * Hook names offered for NodeCommand.hook; the constructor does not check that a hook
		 * matches either of them.
		 */
		public static String beforeBuildHook = "before-build";
		public static String afterBuildHook = "after-build";

		private String hook;
		/**
		 * Kept as an Integer, so it may be null.
		 */
		private Integer order;
		private String command;

		public NodeCommand(String hook, Integer order, String command) {
			this.hook = hook;
			this.order = order;
			this.command = command;
		}

		public String getHook() {
			return hook;
		}

		public void setHook(String hook) {
			this.hook = hook;
		}

		public Integer getOrder() {
			return order;
		}

		public void setOrder(Integer order) {
			this.order = order;
		}

		public String getCommand() {
			return command;
		}

		public void setCommand(String command) {
			this.command = command;
		}
	}
}
