package ch.e2e.builder.compiler.serviceRepository;

import ch.e2e.builder.compiler.serviceRepository.stack.DevStackResponse;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.ws.rs.core.Response;

/**
 * A DevStackRemover will invoke the dev stack removal service to remove all
 * containers associated with a dev stack without blocking the thread
 */
public class DevStackRemover
{

	private final String devStackId;
	private final Future<Response> future;

	public DevStackRemover(DevStackResponse devStack, ServiceRepositoryService repositoryService)
	{
		this(devStack.getId(), repositoryService);

	}

	public DevStackRemover(final String devStackId, ServiceRepositoryService repositoryService)
	{
		this.future = repositoryService.asyncRemoveDevStack(devStackId);
		this.devStackId = devStackId;
	}


	public String getDevStackId()
	{
		return devStackId;
	}

	public Response getResponse() throws ExecutionException, InterruptedException
	{
		return future.get();
	}

}
