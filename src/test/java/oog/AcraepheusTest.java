package oog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AcraepheusTest
{
	Acraepheus robot = new Acraepheus();

	@Test
	public void bulletHitNamesTheBandOfTheAveragedEnemyVelocity()
	{
		// {avV, lastHit after the hit}: between -6 and -4 the band stays as it was
		double[][] cases = {{-8, 0}, {-3.9, 1}, {-5, 1}, {-6, 0}, {-4, 0}, {0, 2}, {3.9, 2}, {4, 3}, {8, 3}};
		for (double[] c : cases)
		{
			Acraepheus.avV = c[0];
			robot.onBulletHit(null);
			assertEquals("avV " + c[0], (int) c[1], Acraepheus.lastHit);
		}
	}

	@Test
	public void hitWallRemembersTheDirectionOfTheMove()
	{
		Acraepheus.move = -10;
		robot.onHitWall(null);
		assertEquals(-1, Acraepheus.wallDir);
		assertTrue(Acraepheus.hitWall);
		Acraepheus.move = 10;
		robot.onHitWall(null);
		assertEquals(1, Acraepheus.wallDir);
	}

	@Test
	public void hitByBulletRecordsTheMoveThatWasHit()
	{
		Acraepheus.move = -123.7;
		robot.onHitByBullet(null);
		assertEquals(-123.7, Acraepheus.hits[123], 0);
		assertEquals(-123.7, Acraepheus.recentHit, 0);
	}

	@Test
	public void deathPicksADepthFrom1To300()
	{
		for (int i = 0; i < 10000; i++)
		{
			Acraepheus.depthChange = false;
			robot.onDeath(null);
			assertTrue("depth " + Acraepheus.depth, Acraepheus.depth >= 1 && Acraepheus.depth <= 300);
			assertTrue(Acraepheus.depthChange);
		}
	}
}
