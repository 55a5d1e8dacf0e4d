package com.project.verbosetech.busdriverapp.model;

/**
 * The current trip as published for parents: when it started and ended, and how many students
 * are aboard. End stays null while the trip goes on.
 */
public class TripInfo {
    private Long start;
    private Long end;
    private int total;

    public Long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public Long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
