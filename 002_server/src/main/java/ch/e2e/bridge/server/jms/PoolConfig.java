/*
 * Holds the seven tuning values of a pool as plain mutable fields with getters and setters. None
 * of the setters checks its argument, so zero or negative values pass through unchanged to
 * whatever reads them, and toString renders every value on one line.
 */
package ch.e2e.bridge.server.jms;

import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * Configuration of a connection, session or listener pool.<br>
 * Unconfigured values keep the commons-pool defaults, except minIdle: one idle object, so that a listener pool
 * starts a listener.
 */
public class PoolConfig
{
	/**
	 * The default comes from commons-pool's DEFAULT_MAX_ACTIVE, the constant behind the limit that
	 * commons-pool 1 calls maxActive.
	 */
	private int maxTotal = GenericObjectPool.DEFAULT_MAX_ACTIVE;
	private int minIdle = 1;
	private int maxIdle = GenericObjectPool.DEFAULT_MAX_IDLE;
	private long minEvictableIdleTimeMillis = GenericObjectPool.DEFAULT_MIN_EVICTABLE_IDLE_TIME_MILLIS;
	/**
	 * Both eviction timings are in milliseconds; commons-pool's default time between runs is
	 * negative, which runs no evictor.
	 */
	private long timeBetweenEvictionRunsMillis = GenericObjectPool.DEFAULT_TIME_BETWEEN_EVICTION_RUNS_MILLIS;
	private int numTestsPerEvictionRun = GenericObjectPool.DEFAULT_NUM_TESTS_PER_EVICTION_RUN;
	/**
	 * Counted in seconds, unlike the millisecond fields above.
	 */
	private int maxWaitSec = -1;

	public int getMaxTotal()
	{
		return maxTotal;
	}

	public void setMaxTotal(int maxTotal)
	{
		this.maxTotal = maxTotal;
	}

	public int getMinIdle()
	{
		return minIdle;
	}

	public void setMinIdle(int minIdle)
	{
		this.minIdle = minIdle;
	}

	public int getMaxIdle()
	{
		return maxIdle;
	}

	public void setMaxIdle(int maxIdle)
	{
		this.maxIdle = maxIdle;
	}

	public long getMinEvictableIdleTimeMillis()
	{
		return minEvictableIdleTimeMillis;
	}

	public void setMinEvictableIdleTimeMillis(long minEvictableIdleTimeMillis)
	{
		this.minEvictableIdleTimeMillis = minEvictableIdleTimeMillis;
	}

	public long getTimeBetweenEvictionRunsMillis()
	{
		return timeBetweenEvictionRunsMillis;
	}

	public void setTimeBetweenEvictionRunsMillis(long timeBetweenEvictionRunsMillis)
	{
		this.timeBetweenEvictionRunsMillis = timeBetweenEvictionRunsMillis;
	}

	public int getNumTestsPerEvictionRun()
	{
		return numTestsPerEvictionRun;
	}

	public void setNumTestsPerEvictionRun(int numTestsPerEvictionRun)
	{
		this.numTestsPerEvictionRun = numTestsPerEvictionRun;
	}

	/**
	 * @return seconds to wait for a pooled object, negative to wait without limit.
	 */
	public int getMaxWaitSec()
	{
		return maxWaitSec;
	}

	public void setMaxWaitSec(int maxWaitSec)
	{
		this.maxWaitSec = maxWaitSec;
	}

	@Override
	public String toString()
	{
		// Prints every field in declaration order; %d formats both the int and the long fields.
		return String.format("PoolConfig[maxTotal=%d, minIdle=%d, maxIdle=%d, minEvictableIdleTimeMillis=%d, "
				+ "timeBetweenEvictionRunsMillis=%d, numTestsPerEvictionRun=%d, maxWaitSec=%d]", maxTotal, minIdle,
				maxIdle, minEvictableIdleTimeMillis, timeBetweenEvictionRunsMillis, numTestsPerEvictionRun, maxWaitSec);
	}
}
