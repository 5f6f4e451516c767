package nova.model

/** One time range of a schedule day, in seconds of the day. */
class TimeRange(val start: Int, val end: Int)
