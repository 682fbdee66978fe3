/*
 * Computes the Moon's age in days and an illuminated percentage for one calendar instant, all
 * inside the constructor. The date becomes a Julian Day. The Sun's longitude comes from solving
 * Kepler's equation and passing the result through a hand-written arctangent. The Moon's longitude
 * is then corrected by several periodic terms, and its angle from the Sun yields both stored
 * results. The getters only read those results.
 */
package app.core;

import java.util.Calendar;

public final class MoonPhaseCalculator {

    /**
     * Days since the elongation was zero, from 0 up to just under 29.53058868.
     */
    private double age;
    /**
     * Illuminated percentage from 0 to 100, made negative once the elongation passes 180 degrees.
     */
    private double phaseAngle;

    public MoonPhaseCalculator(Calendar calendar) {
        // Calendar field numbers are 1 YEAR, 2 MONTH (0-based), 5 DAY_OF_MONTH, 11 HOUR_OF_DAY, 12
        // MINUTE and 13 SECOND. The values are read in the calendar's own time zone.
        long year = calendar.get(1);
        int month = calendar.get(2);
        int day = calendar.get(5);
        int hour = calendar.get(11);
        int minute = calendar.get(12);
        int second = calendar.get(13);

        int adjustedMonth = month + 1;
        long adjustedYear = year;
        // January and February count as months 13 and 14 of the previous year, which keeps the
        // 30.6001 month term continuous. February 2024 becomes month 14 of 2023.
        if (adjustedMonth <= 2) {
            adjustedYear -= 1;
            adjustedMonth += 12;
        }

        int gregorianAdjust = 0;
        // The Gregorian adjustment applies from 5 October 1582 on; month 9 is October because
        // month is still 0-based here. For 2024 the century is 20, so the adjustment is 2 - 20 + 5
        // = -13.
        if (year >= 1582L && (year != 1582L || month >= 9 && (month != 9 || day >= 5))) {
            int century = (int) (adjustedYear / 100L);
            gregorianAdjust = 2 - century + (century / 4);
        }

        // Fraction of the day elapsed: 18:00:00 gives 64800 / 86400 = 0.75.
        double timeFraction = ((hour * 60L + minute) * 60L + second) / 86400.0;

        double jd = timeFraction
                + ((long) ((adjustedYear + 4716) * 365.25)
                + (int) ((adjustedMonth + 1) * 30.6001)
                + day + gregorianAdjust - 1524.5);

        // Days counted from a fixed Julian Day offset; every longitude below grows linearly with
        // this count.
        double julianDate = jd - 2444238.5;

        double dayCount = normalizeDegrees(julianDate * 0.9856473320990837);
        double sunMeanLongitude = dayCount + 278.83354;
        double sunLongitude = sunMeanLongitude - 282.596403;
        sunLongitude = normalizeDegrees(sunLongitude);

        double meanAnomaly = sunLongitude;
        double meanAnomalyRad = toRadians(meanAnomaly);
        double eccentricAnomaly = meanAnomalyRad;

        // Newton iteration for Kepler's equation
        double deltaE;
        // Solves E - 0.016718·sin E = M by Newton steps starting from E = M. The loop stops once
        // the residual measured before a step is at most 1e-6 radians.
        do {
            double sinE = Math.sin(eccentricAnomaly);
            deltaE = eccentricAnomaly - 0.016718 * sinE - meanAnomalyRad;
            eccentricAnomaly -= deltaE / (1.0 - 0.016718 * Math.cos(eccentricAnomaly));
        } while (Math.abs(deltaE) - 0.000001 > 0.0);

        // Tangent of half the true anomaly. The steps down to the sign restore compute its
        // arctangent without Math.atan.
        double trueAnomaly = Math.tan(eccentricAnomaly / 2.0) * Math.sqrt(1.0340044870138985);

        boolean negative = false;
        // Arctangent is odd, so the work runs on the absolute value and the sign is restored at
        // the end.
        if (trueAnomaly < 0.0) {
            trueAnomaly = -trueAnomaly;
            negative = true;
        }

        boolean invert = false;
        // For values above 1 the code uses atan(x) = π/2 - atan(1/x), which the invert step
        // undoes.
        if (trueAnomaly > 1.0) {
            trueAnomaly = 1.0 / trueAnomaly;
            invert = true;
        }

        int shiftCount = 0;
        // Each pass applies (x√3 - 1)/(x + √3), which is tan(a - 30°), until the value is at most
        // 0.2617993877991494. shiftCount records how many 30-degree (π/6) steps to add back.
        while (trueAnomaly > 0.2617993877991494) {
            trueAnomaly = (trueAnomaly * 1.7320508075688772 - 1.0) * (1.0 / (trueAnomaly + 1.7320508075688772));
            shiftCount++;
        }

        // Rational approximation of atan(x)/x on the reduced range; multiplying by x gives the
        // angle in radians.
        double atanApprox = 0.55913709 / (trueAnomaly * trueAnomaly + 1.4087812)
                + 0.60310579 - (trueAnomaly * trueAnomaly) * 0.05160454;
        trueAnomaly = atanApprox * trueAnomaly;

        while (shiftCount > 0) {
            trueAnomaly += 0.5235987755982988;
            shiftCount--;
        }

        if (invert) {
            trueAnomaly = 1.5707963267948966 - trueAnomaly;
        }

        if (negative) {
            trueAnomaly = -trueAnomaly;
        }

        // Converts radians to degrees and doubles the result, because the arctangent gave half the
        // anomaly. It then adds back the 282.596403 subtracted earlier, giving the Sun's
        // longitude.
        double lonSun = normalizeDegrees(trueAnomaly * 57.29577951308232 * 2.0 + 282.596403);

        // Moon's mean longitude and mean anomaly, both linear in the day count and wrapped to [0,
        // 360).
        double lonMoon = normalizeDegrees(64.975464 + 13.1763966 * julianDate);
        double meanAnom = normalizeDegrees(lonMoon - 0.1114041 * julianDate - 349.383063);

        // Periodic corrections: evection depends on the Moon–Sun angle, while annualEq and A3 both
        // use the Sun's anomaly.
        double evection = 1.2739 * Math.sin(toRadians(2.0 * (lonMoon - lonSun) - meanAnom));
        double annualEq = 0.1858 * Math.sin(toRadians(meanAnomaly));
        double A3 = 0.37 * Math.sin(toRadians(meanAnomaly));

        double Ec = meanAnom + evection - annualEq - A3;

        double A11 = 6.2886 * Math.sin(toRadians(Ec));
        double A4 = 0.214 * Math.sin(toRadians(2.0 * Ec));

        // Corrected lunar longitude; A12 adds one more term before the elongation from the Sun is
        // taken.
        double lonTrueMoon = lonMoon + evection + A11 - annualEq + A4;
        double A12 = 0.6583 * Math.sin(toRadians(2.0 * (lonTrueMoon - lonSun)));

        double lonMoonCorrected = A12 + lonTrueMoon - lonSun;

        // Illuminated percentage: elongation 0 gives 0, 90 gives 50 and 180 gives 100.
        phaseAngle = 100.0 * ((1.0 - Math.cos(toRadians(lonMoonCorrected))) / 2.0);

        // An elongation past 180 degrees flips the sign; getPhaseAngle removes it again with
        // Math.abs.
        if (0.0 < normalizeDegrees(lonMoonCorrected) - 180.0) {
            phaseAngle = -phaseAngle;
        }

        // Elongation as a fraction of a full turn, times 29.53058868 days: 90 degrees gives about
        // 7.38.
        age = normalizeDegrees(lonMoonCorrected) / 360.0 * 29.53058868;
    }

    /**
     * Floor-based wrap into [0, 360) that also handles negative input: -30 gives 330 and 725 gives
     * 5.
     */
    private static double normalizeDegrees(double degrees) {
        return degrees - Math.floor(degrees / 360.0) * 360.0;
    }

    private static double toRadians(double degrees) {
        return degrees * (3.141592653589793 / 180.0);
    }

    /**
     * Returns the age boxed as a Double, which is never null here because the constructor always
     * sets it.
     */
    public final Double getAge() {
        return age;
    }

    /**
     * The sign is removed, so callers get 0 to 100 whether the elongation is below or above 180
     * degrees.
     */
    public final double getPhaseAngle() {
        return Math.abs(phaseAngle);
    }
}
