package com.tormevex.etool.cet;

import com.tormevex.etool.utils.DateUtils;

public class CetExamCountdown {

    // Days left until the exam, repeating every 183 days from the reference date.
    public static int daysUntilFirstDate() {
        int days = (int)((DateUtils.parseDate("2016-12-22") - System.currentTimeMillis()) / 86400000L) + 183;
        // Folds the day difference into 0..182. For example, a raw value of -5 gives (-5 % 183 +
        // 183) % 183 = 178.
        return (days % 183 + 183) % 183;
    }

    public static int daysUntilSecondDate() {
        // Same 183-day cycle as daysUntilFirstDate, counted from the day after.
        int days = (int)((DateUtils.parseDate("2016-12-23") - System.currentTimeMillis()) / 86400000L) + 183;
        return (days % 183 + 183) % 183;
    }
}
