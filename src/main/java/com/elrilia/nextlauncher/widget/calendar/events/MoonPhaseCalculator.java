package com.elrilia.nextlauncher.widget.calendar.events;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.elrilia.nextlauncher.widget.calendar.R;
import com.elrilia.nextlauncher.widget.calendar.common.MoonCalcTime;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

public class MoonPhaseCalculator {
	// 기준 시각(밀리초): 1989-12-31 00:00:00 UTC
	private static long epochMillis = 631065600000L;

	// 회귀년 길이(밀리초)
	private static long tropicalYearMillis = 31556925302L;

	// 기준 시각에서 태양의 평균 경도
	private static double sunMeanLongitude = 4.876507578;

	// 태양 근지점 경도
	private static double sunPerigeeLongitude = 4.935239985;

	// 이심률
	private static double sunEccentricity = 0.01671332;

	// 달의 한 주기(밀리초)
	private static long moonAnomalisticMonthMillis = 2360584684L;

	// 기준 시각에서 달의 평균 경도
	private static double moonMeanLongitude = 5.556284437;

	/**
	 * Fixed offset subtracted in getMoonElongation when deriving the lunar perigee term.
	 */
	private static double moonPerigeeOffset = 0.634259806;

	// 밀리초당 근지점 이동량(라디안)
	private static double perigeeDrift = 2.250426e-11;

	// 달 경도 보정 항의 진폭(라디안)
	private static double evectionAmplitude = 0.0222337;

	private static double annualEquationAmplitude = 0.0032428;

	private static double centerEquationAmplitude = 0.0064577;

	private static double reducedEvectionAmplitude = 0.1097568;

	private static double thirdTermAmplitude = 0.003735;

	private static double variationAmplitude = 0.0114895;

	// 위상명 4개:삭, 상현, 망, 하현
	// 위상명 8개:신월, 초승달, 상현, 상현구, 보름달, 하현구, 하현, 그믐달
	private static final int[] phaseNameIds = { R.string.new_moon, // 초하루달
			R.string.first_quarter, // 상현달
			R.string.full_moon, // 보름달
			R.string.last_quarter, // 하현달
			R.string.WXC, // 초승달
			R.string.WXG, // 상현구
			R.string.WAG, // 하현구
			R.string.WAC // 그믐달
			};

	private Resources resources;
	private int[] mainPhaseIds;
	private int[] minorPhaseIds;
	/**
	 * Five boundaries from 0 to 2PI; the last one repeats new moon so that index 4 maps back to
	 * mainPhaseIds[4].
	 */
	private double[] phaseAngles = { 0, Math.PI / 2, Math.PI, 3 * Math.PI / 2, 2 * Math.PI };

	public MoonPhaseCalculator(Context context) {
		resources = context.getResources();
		mainPhaseIds = new int[] { R.string.new_moon, R.string.first_quarter, R.string.full_moon,
				R.string.last_quarter, R.string.new_moon };
		minorPhaseIds = new int[] { R.string.WXC, R.string.WXG, R.string.WAG, R.string.WAC };
	}

	/**
	 * Returns the moon's angular distance from the sun, in the range [0, 2PI): 0 is new moon and
	 * PI is full moon.
	 */
	public double getMoonElongation(long timeMillis) {
		long timeMillisDiff = timeMillis - epochMillis;

		// 회귀년 안에서의 위치(라디안)
		double tropicalYearRad = 2 * Math.PI * ((float) timeMillisDiff % tropicalYearMillis / tropicalYearMillis);

		// 태양의 평균 근점 이각
		double anomalyRad = tropicalYearRad + sunMeanLongitude - sunPerigeeLongitude;
		// 태양의 황경
		double sunLongitude = solveKepler(anomalyRad, sunEccentricity) + sunPerigeeLongitude;

		// The cast to float limits precision for large time differences, so phase boundaries are
		// only approximate.
		double moonAnomalisticRad = 2 * Math.PI
				* ((float) timeMillisDiff % moonAnomalisticMonthMillis / moonAnomalisticMonthMillis);

		double moonMeanLongitudeAfterTimeRad = moonMeanLongitude + moonAnomalisticRad;

		double moonPerigee = moonMeanLongitudeAfterTimeRad - perigeeDrift * timeMillisDiff - moonPerigeeOffset;

		double evection = evectionAmplitude
				* Math.sin(2 * (moonMeanLongitudeAfterTimeRad - sunLongitude) - moonPerigee);
		double annualEquation = annualEquationAmplitude * Math.sin(anomalyRad);

		double centerEquation = moonPerigee + evection - annualEquation - centerEquationAmplitude
				* Math.sin(anomalyRad);
		double s = centerEquation;

		// 보정된 달의 경도
		evection = evection + moonMeanLongitudeAfterTimeRad + reducedEvectionAmplitude * Math.sin(s) - annualEquation
				+ thirdTermAmplitude * Math.sin(2 * s);

		double elongation = evection + variationAmplitude * Math.sin(2 * (evection - sunLongitude)) - sunLongitude;

		// Adding 2PI before the modulo keeps the result non-negative for elongation above -2PI.
		return (elongation + 2 * Math.PI) % (2 * Math.PI);
	}

	/**
	 * Returns the true anomaly for the given mean anomaly; when the first-order correction is
	 * below 1e-12, the estimate is returned without iterating.
	 */
	private double solveKepler(double meanAnomaly, double eccentricity) {
		double b = Math.sqrt((1 + eccentricity) / (1 - eccentricity));

		double eCosE = Math.sin(meanAnomaly) * (2 * eccentricity);

		double e = meanAnomaly + eCosE;

		if (!(Math.abs(eCosE) < 1e-12)) {
			// 케플러 방정식을 뉴턴법으로 푼다
			double eR = Math.atan(Math.tan(e / 2) / b) * 2;
			double err;

			do {
				err = eR - Math.sin(eR) * eccentricity - meanAnomaly;
				// Newton step; the loop ends when the residual drops to 1e-12 or below.
				eR -= err / (1 - Math.cos(eR) * eccentricity);

				Log.i("ouTest", "Kepler");

			} while (Math.abs(err) > 1e-12);

			// 진근점 이각
			e = Math.atan(Math.tan(eR / 2) * b) * 2;
			// atan returns values in (-PI, PI), so the result is shifted into [0, 2PI).
			if (e < 0) {
				e += 2 * Math.PI;
			}
		}
		return e;
	}

	/**
	 * Mutates day: on return, day is the last second of its date (23:59:59).
	 */
	private boolean isPhaseInDay(Calendar day, double phaseAngle) {
		Date date = day.getTime();
		// Deprecated Date setters use the default time zone; milliseconds are not cleared.
		date.setSeconds(0);
		date.setMinutes(0);
		date.setHours(0);
		long start = date.getTime();

		double phaseStart = getMoonElongation(start);
		day.setTime(date);
		day.add(Calendar.DATE, 1);
		// 하루의 끝(다음날 0시 1초 전)
		day.add(Calendar.SECOND, -1);
		long end;
		end = day.getTime().getTime();

		double phaseEnd = getMoonElongation(end);

		// 경도가 2PI를 넘어 0으로 돌아가면 phaseStart > phaseEnd
		// A wrap crosses only the 2PI (new moon) boundary, the one past phaseStart.
		if ((phaseStart > phaseEnd && phaseAngle > phaseStart)
				|| (phaseStart <= phaseAngle && phaseEnd >= phaseAngle)) {
			System.out.print("phaseStart:" + phaseStart + "\n");
			System.out.print("phaseEnd:" + phaseEnd + "\n");
			return true;
		}

		return false;
	}

	/**
	 * Clones the input before setting the fixed reference time, so only the isPhaseInDay call
	 * alters the caller's day.
	 */
	public int getMoonPhaseId(Calendar day) {
		Calendar date = (Calendar) day.clone();
		date.set(Calendar.HOUR_OF_DAY, MoonCalcTime.HOUR);
		date.set(Calendar.MINUTE, MoonCalcTime.MINUTE);
		date.set(Calendar.SECOND, MoonCalcTime.SECOND);
		date.set(Calendar.MILLISECOND, MoonCalcTime.MILLISECOND);
		double elongation = getMoonElongation(date.getTimeInMillis());

		int index = 0;
		int counts = phaseAngles.length;
		// Returns -1 when the elongation is not a finite number.
		if (Double.isNaN(elongation) || Double.isInfinite(elongation)) {
			return -1;
		}

		BigDecimal elongationDecimal = new BigDecimal(elongation);
		// index ends at the first boundary that is >= elongation; for example, 1.0 rad gives index
		// 1 (PI/2).
		while (index < counts && elongationDecimal.compareTo(new BigDecimal(phaseAngles[index])) > 0) {
			index++;
		}

		// 如果index == counts, 则elongation超出上限
		if (index != counts && isPhaseInDay(day, phaseAngles[index])) {
			// 如果主相落在这一天内, 则返回对应的主相名称资源id
			return mainPhaseIds[index];
		} else {
			// 如果不在主相位置, 则表示处于两主相中间，返回对应的次相id
			if (index > minorPhaseIds.length) {
				// The clamp keeps the index in the 1 to 4 range, so minor phase k lies between
				// boundaries k-1 and k.
				index = minorPhaseIds.length;
			} else if (index < 1) {
				index = 1;
			}
			return minorPhaseIds[index - 1];
		}
	}

	/**
	 * Returns codes 79 to 86 for positions 0 to 7 in phaseNameIds, 88 when no phase could be
	 * computed, and -1 for an id not in the table.
	 */
	public int getMoonPhaseCode(Calendar date) {
		int phaseId = getMoonPhaseId(date);
		if (phaseId != -1) {
			for (int i = 0; i < phaseNameIds.length; i++) {
				if (phaseId == phaseNameIds[i]) {
					return 78 + i + 1;
				}
			}
			return -1;
		} else {
			return 88;
		}
	}
}
