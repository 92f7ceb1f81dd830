/*
 * Runs real Robocode battles and checks robot 0 from the outside: its colours, its win rate
 * against a moving sample, whether it moves only against a firing enemy, and that dying sets a new
 * depth which its tables match by turn 10. Battle is the listener that the shared engine drives.
 * run blocks until the battle ends, so turns, output and results are complete before any assertion
 * reads them.
 */
package oog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.RoundEndedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IBulletSnapshot;
import robocode.control.snapshot.IRobotSnapshot;
import robocode.control.snapshot.ITurnSnapshot;
import robocode.control.snapshot.RobotState;

/** Battles in the real engine, with oog.Acraepheus as robot 0; its static fields are read as the test's own. */
public class AcraepheusIT
{
	static RobocodeEngine engine = new RobocodeEngine();

	static class Battle extends BattleAdaptor
	{
		List<ITurnSnapshot> turns = new ArrayList<ITurnSnapshot>();
		/**
		 * Robot 0's printed output over the whole battle, searched for exceptions after the run.
		 */
		String output = "";
		BattleResults results;

		Battle run(int rounds, String robots)
		{
			engine.addBattleListener(this);
			// The final true makes runBattle wait until the battle is over; robots are named by
			// class, comma separated.
			engine.runBattle(new BattleSpecification(rounds, new BattlefieldSpecification(800, 600), engine.getLocalRepository(robots)), true);
			// Removing the listener keeps it from collecting the next test's battle.
			engine.removeBattleListener(this);
			assertFalse(output, output.contains("Exception"));
			return this;
		}

		public void onTurnEnded(TurnEndedEvent e)
		{
			turns.add(e.getTurnSnapshot());
			output += e.getTurnSnapshot().getRobots()[0].getOutputStreamSnapshot();
		}

		public void onBattleCompleted(BattleCompletedEvent e)
		{
			// Indexed results follow the order of the robot list, so index 0 is the first robot
			// named.
			results = e.getIndexedResults()[0];
		}
	}

	@Test
	public void loadsFromTheJarAndSetsItsColours()
	{
		Battle battle = new Battle().run(1, "oog.Acraepheus,sample.Crazy");
		assertEquals("oog.Acraepheus", battle.results.getTeamLeaderName());
		IRobotSnapshot last = battle.turns.get(battle.turns.size() - 1).getRobots()[0];
		assertEquals(Color.darkGray.getRGB(), last.getBodyColor());
		assertEquals(Color.red.getRGB(), last.getGunColor());
		assertEquals(Color.black.getRGB(), last.getRadarColor());
		int bullet = 0;
		for (ITurnSnapshot t : battle.turns)
		{
			for (IBulletSnapshot b : t.getBullets())
			{
				// Keeps the colour of robot 0's last bullet; it stays 0 if that robot never fired,
				// which fails the check below.
				bullet = b.getOwnerIndex() == 0 ? b.getColor() : bullet;
			}
		}
		assertEquals(Color.red.getRGB(), bullet);
		assertEquals(Color.darkGray.getRGB(), last.getScanColor());
	}

	@Test
	public void hitsAndBeatsAMovingEnemy()
	{
		BattleResults results = new Battle().run(5, "oog.Acraepheus,sample.Crazy").results;
		assertTrue(results.getBulletDamage() > 0);
		assertTrue(results.getFirsts() >= 3);
	}

	@Test
	public void drivesOnlyWhenTheEnemyFires()
	{
		for (ITurnSnapshot t : new Battle().run(2, "oog.Acraepheus,sample.SittingDuck").turns)
		{
			// Against an enemy that never fires, velocity must be exactly zero on every turn.
			assertEquals(0, t.getRobots()[0].getVelocity(), 0);
		}
		boolean drove = false;
		for (ITurnSnapshot t : new Battle().run(2, "oog.Acraepheus,sample.TrackFire").turns)
		{
			drove |= t.getRobots()[0].getVelocity() != 0;
		}
		assertTrue(drove);
	}

	@Test
	public void rebuildsItsTablesAtTheDepthPickedOnDeath()
	{
		// the engine swallows what a listener throws: faults are gathered and asserted after the battle
		final StringBuilder faults = new StringBuilder();
		final int[] deaths = {0};
		new Battle()
		{
			public void onTurnEnded(TurnEndedEvent e)
			{
				super.onTurnEnded(e);
				// At turn 10 the flag must be clear and the first dimension of both tables must
				// equal depth, or the round is logged as a fault.
				if (e.getTurnSnapshot().getTurn() == 10 && (Acraepheus.depthChange || Acraepheus.eHeadingChanges.length != Acraepheus.depth || Acraepheus.velocities.length != Acraepheus.depth))
				{
					faults.append("round " + e.getTurnSnapshot().getRound() + ": depth " + Acraepheus.depth + ", tables " + Acraepheus.eHeadingChanges.length + "; ");
				}
			}

			public void onRoundEnded(RoundEndedEvent e)
			{
				// The round's last snapshot shows whether robot 0 died; each death must leave
				// depthChange set.
				if (turns.get(turns.size() - 1).getRobots()[0].getState() == RobotState.DEAD)
				{
					deaths[0]++;
					faults.append(Acraepheus.depthChange ? "" : "no new depth on death; ");
				}
			}
		}.run(5, "oog.Acraepheus,sample.Walls,sample.SpinBot,sample.Tracker,sample.Crazy,sample.Fire");
		assertEquals("", faults.toString());
		// Without a death, the onRoundEnded check never ran.
		assertTrue(deaths[0] > 0);
	}
}
