package com.my.mcsocial;

/**
 * A calendar date such as a birthday. The year is 0 when it is not known.
 */
public class MCSDate {
    private final int mDay;
    private final int mMonth;
    private final int mYear;

    public MCSDate(final int day, final int month) {
        this(day, month, 0);
    }

    public MCSDate(final int day, final int month, final int year) {
        mDay = day;
        mMonth = month;
        mYear = year;
    }

    public int day() {
        return mDay;
    }

    /** Month of the year, 1 to 12. */
    public int month() {
        return mMonth;
    }

    public int year() {
        return mYear;
    }

    /** "day/month/year", or "day/month" without a year. */
    @Override
    public String toString() {
        return mYear > 0 ? String.format("%d/%d/%d", mDay, mMonth, mYear) : String.format("%d/%d", mDay, mMonth);
    }
}
