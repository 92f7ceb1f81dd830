/*
 * Unit tests that call Acraepheus's event handlers directly, without an engine, by writing its
 * static fields beforehand and reading them afterwards. Only the scan test gives the robot a peer,
 * a proxy standing in for the engine; the other handlers are passed null events.
 */
package oog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;

import robocode.ScannedRobotEvent;
import robocode.robotinterfaces.peer.IAdvancedRobotPeer;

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
		// wallDir takes the sign of move: -1 for a move backwards, 1 for a move forwards.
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
		// The move of -123.7 is stored, sign kept, in slot 123.
		assertEquals(-123.7, Acraepheus.hits[123], 0);
		assertEquals(-123.7, Acraepheus.recentHit, 0);
	}

	@Test
	public void deathPicksADepthFrom1To300()
	{
		// Repeated 10000 times so the random pick is sampled widely; depthChange is reset each
		// time to show that onDeath itself sets it.
		for (int i = 0; i < 10000; i++)
		{
			Acraepheus.depthChange = false;
			robot.onDeath(null);
			assertTrue("depth " + Acraepheus.depth, Acraepheus.depth >= 1 && Acraepheus.depth <= 300);
			assertTrue(Acraepheus.depthChange);
		}
	}

	@Test
	public void scanRecordsTheShortTurnWhenTheEnemyHeadingCrossesNorth()
	{
		// the engine's side: our robot stands at (400, 400) on an 800x800 field at turn 100
		robot.setPeer((IAdvancedRobotPeer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {IAdvancedRobotPeer.class}, new InvocationHandler()
		{
			public Object invoke(Object proxy, Method m, Object[] args)
			{
				String name = m.getName();
				// Long getters answer 100; double getters answer 800 for the field size, 400 for
				// the position, 100 for energy or 0 otherwise; every other getter answers null.
				return m.getReturnType() == long.class ? (Object) 100L : m.getReturnType() != double.class ? null
						: name.startsWith("getBattleField") ? 800.0 : name.matches("get[XY]") ? 400.0 : name.equals("getEnergy") ? 100.0 : 0.0;
			}
		}));
		Acraepheus.depth = 1;
		Acraepheus.eHeadingChanges = new double[1][4][4][5];
		Acraepheus.velocities = new double[1][4][4][5];
		Acraepheus.oldEnemyHeading = Math.toRadians(355);
		robot.onScannedRobot(new ScannedRobotEvent("enemy", 100, 0, 300, Math.toRadians(5), 8));
		// From 355° to 5° the heading change is taken as +10°, the short way past north, not
		// -350°.
		assertEquals(Math.toRadians(10), Acraepheus.avHeadingChange, 1e-9);
	}
}
