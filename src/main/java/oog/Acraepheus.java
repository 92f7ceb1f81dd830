/*
 * A Robocode robot that keeps its radar locked on one enemy, aims by replaying the enemy's
 * averaged recorded speed and turn rate, and dodges by a random distance whenever the enemy's
 * energy drop shows it fired. onScannedRobot does the per-scan work: it sorts the enemy into a
 * segment, stores one sample in a ring buffer of depth slots, averages the matching segment, then
 * steps a predicted position forward to aim. onBulletHit, onHitByBullet and onHitWall feed back
 * into later segments and dodges. Static fields keep this state across rounds, and onDeath picks a
 * new depth that run then allocates.
 */
package oog;

import java.awt.Color;
import java.awt.geom.Point2D;

import robocode.AdvancedRobot;
import robocode.BulletHitEvent;
import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.HitWallEvent;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

public class Acraepheus extends AdvancedRobot
{

	static double closestWallDist, avoidDist = 50;
	static int eClosestWall, currentEClosestWall, dir, count3, lastHit, wallDir, count2;
	static boolean hitWall;
	static double oldEnemyHeading;
	static double[][][][] eHeadingChanges, velocities; // history slot, enemy velocity band at our last hit (0,1,2,3), enemy velocity state (0,1,2,3), enemy's nearest wall (0..4)
	static double avV, move;
	/**
	 * Indexed by the magnitude of move, which stays below 250, so the array is never overrun.
	 */
	static double[] hits = new double[1000];
	static int hitCount;
	static double avHeadingChange;
	static int historySlot;
	static double oldEnergy;
	static double recentHit;
	static double lastMove, dirTurn;
	static int  count;
	static int enemyDist;
	static int depth = 100;
	static int enemyVel, currentEVel;
	static double absBearing;
	static double        oldTime;
	static double        EX, EY;
	static boolean  firstTime;
	static double  previousEnergy;
	static int  currentSegment;
	static boolean depthChange =  true;
	static int moveDirection = 1;

	public void run()
	{
		
		oldEnergy = 100;
		
		if (depthChange)
		{
			// Arrays are rebuilt only after onDeath sets depthChange, which discards all recorded
			// history.
			eHeadingChanges = new double[depth][4][4][5];
			velocities = new double[depth][4][4][5];
			depthChange = false;
		}
		oldTime = 0;
		// A new, smaller depth can leave historySlot past the end of the arrays, so it restarts at
		// 0.
		if (historySlot >= depth)
		{
			historySlot = 0;
		}

		previousEnergy=100;
		setAdjustRadarForGunTurn(true);
		setColors(Color.darkGray, Color.red, Color.red);
		setRadarColor(Color.black);
		setBulletColor(Color.red);
		setScanColor(Color.darkGray);
		while (true)
		{
			turnRadarRightRadians(Double.POSITIVE_INFINITY);
		}
	}

	public void onScannedRobot(ScannedRobotEvent e)
	{
        absBearing = ( getHeadingRadians() +  e.getBearingRadians() );   
        
         // FIRE SHOTS
         double bulletPower = Math.min(2.4,Math.min(getEnergy()/10, e.getEnergy()/4));
       
       // Robocode angles run clockwise from north, so sin gives the x offset and cos the y offset.
       EX =  getX() + e.getDistance() * Math.sin(absBearing);
      EY =  getY() + e.getDistance() * Math.cos(absBearing);

		double enemyHeading = e.getHeadingRadians();
		double enemyHeadingChange = Utils.normalRelativeAngle(enemyHeading - oldEnemyHeading);
		double deltaTime = 0;
		oldEnemyHeading = enemyHeading;

		if (getVelocity() < 0)
		{
			dir = -1;
		}

		else if (getVelocity() > 0)
		{
			dir = 1;
		}

		if (e.getDistance() > 400)
		{
			dirTurn = 20;
		}

		else if (e.getDistance() < 200)
		{
			dirTurn = -20;
		}

		else
		{
			dirTurn = 0;
		}

		closestWallDist =  Math.min(Math.min(getX(),  getY()), Math.min(getBattleFieldWidth() - getX(), getBattleFieldHeight() - getY()));

		if (closestWallDist < 100)
		{
			dirTurn = 20;
		}

		// First match wins, so an enemy in a corner takes the lower index; 4 means no wall within
		// 160.
		if (EX < 160)
		{
			currentEClosestWall = 0;
		}

		else if (EY < 160)
		{
			currentEClosestWall = 1;
		}

		else if (getBattleFieldWidth() - EX < 160)
		{
			currentEClosestWall = 2;
		}

		else if (getBattleFieldHeight() - EY < 160)
		{
			currentEClosestWall = 3;
		}

		else
		{
			currentEClosestWall = 4;
		}



		// States: 0 moving forward, 1 stopped after moving forward, 2 stopped after reversing, 3
		// reversing; a stop keeps state 1 or 2 once set.
		if (e.getVelocity() > 0)
		{
			currentEVel = 0;
		}

		if (e.getVelocity() == 0)
		{
			if (currentEVel == 0)
			{
				currentEVel = 1;
			}

			else if (currentEVel == 3)
			{
				currentEVel = 2;
			}
		}

		if (e.getVelocity() < 0)
		{
			currentEVel = 3;
		}

		// refresh the recording segment once per bullet flight time
		if (getTime() - oldTime > e.getDistance() / (20 - 3 * bulletPower))
		{
			// The recording segment is frozen for one bullet flight; at distance 400 with power 2
			// that is 400 / 14, about 28.6 ticks.
			enemyVel = currentEVel;
			eClosestWall = currentEClosestWall;
			oldTime  =  getTime();
		}

		// Samples go into the frozen segment, while the average below reads the current one.
		eHeadingChanges[historySlot][lastHit][enemyVel][eClosestWall] = enemyHeadingChange;
		velocities[historySlot][lastHit][enemyVel][eClosestWall] = e.getVelocity();
		historySlot ++;
		if (historySlot == depth)
		{
			historySlot = 0;
		}

		avV = 0;
		avHeadingChange = 0;
		count = 0;
		while (count < depth)
		{
avV += velocities[count][lastHit][currentEVel][currentEClosestWall]; 
avHeadingChange += eHeadingChanges[count][lastHit][currentEVel][currentEClosestWall];
					count ++;
		}
		
		// Dividing by depth counts empty slots as zero, so a sparsely filled segment averages
		// toward zero.
		avV /= depth;

		avHeadingChange /= depth;
		double battleFieldHeight =  getBattleFieldHeight(), battleFieldWidth =  getBattleFieldWidth();
	double  predictedX = EX, predictedY = EY;
		// step the enemy along its averaged path until the bullet could reach it
		while ((++deltaTime) *  (20.0 - (3 * bulletPower)) <  Point2D.Double.distance(getX(), getY(), predictedX, predictedY))
		{
			predictedX  +=  Math.sin(enemyHeading) * avV;
			predictedY  +=  Math.cos(enemyHeading) * avV;
			enemyHeading  +=  avHeadingChange;
			if (       predictedX < 18.0
					|| predictedY < 18.0
					|| predictedX > battleFieldWidth - 18.0
					|| predictedY > battleFieldHeight - 18.0)
			{
				predictedX = Math.min(Math.max(18.0, predictedX), battleFieldWidth - 18.0);
				predictedY = Math.min(Math.max(18.0, predictedY), battleFieldHeight - 18.0);
				
				break;
			}
		}
		double theta = Utils.normalAbsoluteAngle(Math.atan2(predictedX - getX(), predictedY - getY()));
		// Doubling the relative radar turn overshoots the enemy, so the next scan still finds it.
		setTurnRadarRightRadians(Utils.normalRelativeAngle(absBearing - getRadarHeadingRadians())*2);
		setTurnGunRightRadians(Utils.normalRelativeAngle(    theta - getGunHeadingRadians()));
         setFire(bulletPower);
         setTurnLeft(-90 + dirTurn * dir - e.getBearing());
		// enemy energy drop means it fired: pick a random move away from spots where we were hit
		if ((oldEnergy - e.getEnergy() >= Rules.MIN_BULLET_POWER) && (oldEnergy - e.getEnergy() <= Rules.MAX_BULLET_POWER))
		{
			// The previous move is kept so the retry test looks up the hit recorded for that slot.
			lastMove = move;
			do
			{
				move = 250 * Math.random();
				if (Math.random() > .5)
				{
					move *= -1;
				}

				// After a wall hit, a move toward that wall is flipped.
				if (move < 0 && hitWall && wallDir == -1)
				{
					move *= -1;
				}

				else if (move > 0 && hitWall && wallDir == 1)
				{
					move *= -1;
				}
			}  while ((Math.abs(move) > Math.abs(hits[Math.abs((int) lastMove)]) - avoidDist && Math.abs(move) < Math.abs(hits[Math.abs((int) lastMove)]) + avoidDist)
				|| (Math.abs(move) > Math.abs(recentHit) - avoidDist && Math.abs(move) < Math.abs(recentHit) + avoidDist));

			setAhead(move);
			hitWall = false;
		}

		oldEnergy =  e.getEnergy();
	}

	public void onDeath(DeathEvent e)
	{
		// Picks depth from 1 to 300, or with even chance from 1 to 50.
		depth = 1+(int)(300 * Math.random()); 
		if (Math.random() > .5)
			depth = 1+(int)(50*Math.random());
		depthChange = true;
	}

	public void onHitByBullet(HitByBulletEvent e)
	{
		hits[Math.abs((int) move)] = move;
		
		recentHit = move;
		// A fresh random avoid width, from 0 to under 60, follows each hit.
		avoidDist = 60 * Math.random();
	}

	public void onHitWall(HitWallEvent e)
	{
		if (move < 0)
		{
			wallDir = -1;
		}

		else if (move > 0)
		{
			wallDir = 1;
		}

		hitWall = true;
	}

	public void onBulletHit(BulletHitEvent e)
	{
		// The band sets which history slice is used next; a value fitting none of the ranges
		// leaves lastHit as it was.
		if (avV <= -6 && avV >= -Rules.MAX_VELOCITY)
		{
			lastHit = 0;
		}

		else if (avV < 0 && avV > -4)
		{
			lastHit = 1;

		}

		else if (avV >= 0 && avV < 4)
		{
			lastHit = 2;
		}

		else if (avV >= 4 && avV <= Rules.MAX_VELOCITY)
		{
			lastHit = 3;    
		}
	}
}
