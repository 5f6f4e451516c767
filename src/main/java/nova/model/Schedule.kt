/*
 * Keeps a weekly schedule: for each day 1 to 7 there is a flat list of seconds-of-day values, read
 * two at a time as start/end pairs, plus a parallel set of trimmed lists of the same shape and a
 * few flags. load fills the flags from a Message and passes each day's arrays through setTimes and
 * setTrimmedTimes, which make the length even and sort the values. The add and remove methods
 * choose the day's list and hand it to the companion's addRange and removeRange, which rewrite it
 * in place. Readers get copies through getTimes and getTrimmedTimes, or the live lists through
 * getTimeList and getTrimmedTimeList.
 */
package nova.model

import app.constants.Nova
import app.constants.NovaKc
import app.packet.Message

class Schedule {

    private var selected = 0
    private var holiday = false
    private var enabled = false
    private var pauseEnabled = false
    private var blocked = false
    private var hidden = false
    private var pauseDuration = 0
    private var pauseTill = 0
    /**
     * Fixed bounds used only by resetDefaults, for example 25200 / 3600 = 7 hours and 75600 / 3600
     * = 21 hours.
     */
    private val morningStart = 21600
    private val workStart = 25200
    private val workEnd = 75600
    private val lateEnd = 79200
    private var id = -1
    private var name = ""
    private var description = ""
    /**
     * Monday is 1 through Sunday 7 in every when below. Each list must stay sorted with an even
     * size, because addRange and removeRange read cur[index + 1] for every pair.
     */
    private var monTimes = ArrayList<Int>()
    private var tueTimes = ArrayList<Int>()
    private var wedTimes = ArrayList<Int>()
    private var thuTimes = ArrayList<Int>()
    private var friTimes = ArrayList<Int>()
    private var satTimes = ArrayList<Int>()
    private var sunTimes = ArrayList<Int>()
    /**
     * Same pair layout as the lists above, filled and edited through the methods with Trimmed in
     * their names.
     */
    private var monTrimmedTimes = ArrayList<Int>()
    private var tueTrimmedTimes = ArrayList<Int>()
    private var wedTrimmedTimes = ArrayList<Int>()
    private var thuTrimmedTimes = ArrayList<Int>()
    private var friTrimmedTimes = ArrayList<Int>()
    private var satTrimmedTimes = ArrayList<Int>()
    private var sunTrimmedTimes = ArrayList<Int>()
    /**
     * Served as day 0 by getTimes and getTrimmedTimes.
     */
    private var allTimes = ArrayList<Int>()
    private var rateLimit = ""
    private var extras = ArrayList<Any>()

    constructor() {}

    constructor(m: Message) {
        load(m)
    }

    fun setSelected(day: Int) {
        selected = day
    }

    /**
     * Copies the day's trimmed pairs into a new IntArray, so edits to the result never reach the
     * schedule. Day 0 yields allTimes, and any day outside 0..7 yields an empty array.
     */
    fun getTrimmedTimes(day: Int): IntArray {
        val list = ArrayList<Int>()
        when (day) {
            0 -> list.addAll(allTimes)
            1 -> list.addAll(monTrimmedTimes)
            2 -> list.addAll(tueTrimmedTimes)
            3 -> list.addAll(wedTrimmedTimes)
            4 -> list.addAll(thuTrimmedTimes)
            5 -> list.addAll(friTrimmedTimes)
            6 -> list.addAll(satTrimmedTimes)
            7 -> list.addAll(sunTrimmedTimes)
        }
        val times = IntArray(list.size)
        for ((idx, time) in list.withIndex()) {
            times[idx] = time
        }
        return times
    }

    /**
     * Overwrites the flags and all fourteen day lists, while holiday and selected keep their
     * values. Times pass through setTimes and setTrimmedTimes, so an odd-length array is padded
     * before it is stored.
     */
    fun load(m: Message) {
        id = m.resultCode
        name = m.findField(Nova.STD_NAME).toString()
        enabled = m.findField(Nova.STD_ENABLED).bool
        description = m.findField(Nova.STD_DESCR).toString()
        blocked = m.findField(NovaKc.BLOCKED).bool
        pauseEnabled = m.findField(NovaKc.PAUSE_ENABLED).bool
        hidden = m.findField(NovaKc.HIDDEN).bool
        pauseDuration = m.findField(NovaKc.PASUE_DURATION).int
        pauseTill = m.findField(NovaKc.PAUSE_TILL).int
        rateLimit = m.findField(NovaKc.RATE_LIMIT).toString()

        setTimes(1, m.findField(NovaKc.TIME_MON).intA)
        setTimes(2, m.findField(NovaKc.TIME_TUE).intA)
        setTimes(3, m.findField(NovaKc.TIME_WED).intA)
        setTimes(4, m.findField(NovaKc.TIME_THU).intA)
        setTimes(5, m.findField(NovaKc.TIME_FRI).intA)
        setTimes(6, m.findField(NovaKc.TIME_SAT).intA)
        setTimes(7, m.findField(NovaKc.TIME_SUN).intA)
        setTrimmedTimes(1, m.findField(NovaKc.TRU_MON).intA)
        setTrimmedTimes(2, m.findField(NovaKc.TRU_TUE).intA)
        setTrimmedTimes(3, m.findField(NovaKc.TRU_WED).intA)
        setTrimmedTimes(4, m.findField(NovaKc.TRU_THU).intA)
        setTrimmedTimes(5, m.findField(NovaKc.TRU_FRI).intA)
        setTrimmedTimes(6, m.findField(NovaKc.TRU_SAT).intA)
        setTrimmedTimes(7, m.findField(NovaKc.TRU_SUN).intA)
    }

    /**
     * A day outside 1..7 is silently ignored, here and in the three methods below.
     */
    fun addTimeRange(day: Int, time1: Int, time2: Int) {
        when (day) {
            1 -> addRange(monTimes, time1, time2)
            2 -> addRange(tueTimes, time1, time2)
            3 -> addRange(wedTimes, time1, time2)
            4 -> addRange(thuTimes, time1, time2)
            5 -> addRange(friTimes, time1, time2)
            6 -> addRange(satTimes, time1, time2)
            7 -> addRange(sunTimes, time1, time2)
        }
    }

    fun addTrimmedRange(day: Int, time1: Int, time2: Int) {
        when (day) {
            1 -> addRange(monTrimmedTimes, time1, time2)
            2 -> addRange(tueTrimmedTimes, time1, time2)
            3 -> addRange(wedTrimmedTimes, time1, time2)
            4 -> addRange(thuTrimmedTimes, time1, time2)
            5 -> addRange(friTrimmedTimes, time1, time2)
            6 -> addRange(satTrimmedTimes, time1, time2)
            7 -> addRange(sunTrimmedTimes, time1, time2)
        }
    }

    fun removeTimeRange(day: Int, time1: Int, time2: Int) {
        when (day) {
            1 -> removeRange(monTimes, time1, time2)
            2 -> removeRange(tueTimes, time1, time2)
            3 -> removeRange(wedTimes, time1, time2)
            4 -> removeRange(thuTimes, time1, time2)
            5 -> removeRange(friTimes, time1, time2)
            6 -> removeRange(satTimes, time1, time2)
            7 -> removeRange(sunTimes, time1, time2)
        }
    }

    fun removeTrimmedRange(day: Int, time1: Int, time2: Int) {
        when (day) {
            1 -> removeRange(monTrimmedTimes, time1, time2)
            2 -> removeRange(tueTrimmedTimes, time1, time2)
            3 -> removeRange(wedTrimmedTimes, time1, time2)
            4 -> removeRange(thuTrimmedTimes, time1, time2)
            5 -> removeRange(friTrimmedTimes, time1, time2)
            6 -> removeRange(satTrimmedTimes, time1, time2)
            7 -> removeRange(sunTrimmedTimes, time1, time2)
        }
    }

    /**
     * Adds to the existing ranges instead of clearing them, so addRange merges any overlap. Monday
     * to Thursday get 25200–75600, Friday 25200–79200, Saturday 21600–79200 and Sunday
     * 21600–75600.
     */
    fun resetDefaults() {
        addTimeRange(1, workStart, workEnd)
        addTimeRange(2, workStart, workEnd)
        addTimeRange(3, workStart, workEnd)
        addTimeRange(4, workStart, workEnd)
        addTimeRange(5, workStart, lateEnd)
        addTimeRange(6, morningStart, lateEnd)
        addTimeRange(7, morningStart, workEnd)
    }

    fun isPauseEnabled(): Boolean = pauseEnabled

    // Returns the gaps between the day's ranges, bounded by 0 and 86400 seconds.
    fun getBoundedTimes(day: Int): List<Int> {
        val times: List<Int> = when (day) {
            1 -> monTimes
            2 -> tueTimes
            3 -> wedTimes
            4 -> thuTimes
            5 -> friTimes
            6 -> satTimes
            7 -> sunTimes
            else -> ArrayList()
        }
        val boundedTimes = ArrayList<Int>()
        boundedTimes.addAll(times)

        // When the list starts at 0 there is no gap before the first range, so that 0 is dropped;
        // otherwise 0 is prepended. For example, [25200, 75600] becomes [0, 25200, 75600], then
        // 86400 is appended, giving the gaps (0, 25200) and (75600, 86400).
        val first = times.getOrNull(0)
        if (first == null || first != 0) {
            boundedTimes.add(0, 0)
        } else {
            boundedTimes.removeAt(0)
        }

        // An empty day falls back to 0 here and ends as [0, 86400], a single gap spanning the
        // whole day. A last end at or past 86400 is removed instead of opening a final gap.
        val last = times.getOrNull(times.size - 1) ?: 0
        if (last >= 86400) {
            boundedTimes.removeAt(boundedTimes.size - 1)
        } else {
            boundedTimes.add(86400)
        }
        return boundedTimes
    }

    fun isEnabled(): Boolean = enabled

    fun isHoliday(): Boolean = holiday

    fun isBlocked(): Boolean = blocked

    /**
     * Returns the stored list itself, so a caller that edits it changes the schedule and must keep
     * the sorted, even-length pair layout.
     */
    fun getTimeList(day: Int): List<Int> = when (day) {
        1 -> monTimes
        2 -> tueTimes
        3 -> wedTimes
        4 -> thuTimes
        5 -> friTimes
        6 -> satTimes
        7 -> sunTimes
        else -> ArrayList()
    }

    fun getName(): String = name

    fun getPauseTill(): Int = pauseTill

    fun isHidden(): Boolean = hidden

    fun getRateLimit(): String = rateLimit

    fun getId(): Int = id

    /**
     * Returns the live trimmed list, with the same rule as getTimeList.
     */
    fun getTrimmedTimeList(day: Int): List<Int> = when (day) {
        1 -> monTrimmedTimes
        2 -> tueTrimmedTimes
        3 -> wedTrimmedTimes
        4 -> thuTrimmedTimes
        5 -> friTrimmedTimes
        6 -> satTrimmedTimes
        7 -> sunTrimmedTimes
        else -> ArrayList()
    }

    fun getExtras(): List<Any> = extras

    /**
     * Copies the untrimmed lists in the same way as getTrimmedTimes.
     */
    fun getTimes(day: Int): IntArray {
        val list = ArrayList<Int>()
        when (day) {
            0 -> list.addAll(allTimes)
            1 -> list.addAll(monTimes)
            2 -> list.addAll(tueTimes)
            3 -> list.addAll(wedTimes)
            4 -> list.addAll(thuTimes)
            5 -> list.addAll(friTimes)
            6 -> list.addAll(satTimes)
            7 -> list.addAll(sunTimes)
        }
        val times = IntArray(list.size)
        for ((idx, time) in list.withIndex()) {
            times[idx] = time
        }
        return times
    }

    fun setEnabled(value: Boolean) {
        enabled = value
    }

    fun setHoliday(value: Boolean) {
        holiday = value
    }

    /**
     * Replaces the day's list. An odd count repeats the last value, and then all values are sorted
     * together: [300, 100, 200] becomes [300, 100, 200, 200], then [100, 200, 200, 300], which
     * gives the pairs (100, 200) and (200, 300).
     */
    fun setTimes(day: Int, times: IntArray) {
        val list = ArrayList<Int>()
        list.addAll(times.toList())
        if (list.size and 1 != 0) {
            list.add(list.last())
        }
        list.sort()

        when (day) {
            1 -> {
                monTimes.clear()
                monTimes.addAll(list)
            }
            2 -> {
                tueTimes.clear()
                tueTimes.addAll(list)
            }
            3 -> {
                wedTimes.clear()
                wedTimes.addAll(list)
            }
            4 -> {
                thuTimes.clear()
                thuTimes.addAll(list)
            }
            5 -> {
                friTimes.clear()
                friTimes.addAll(list)
            }
            6 -> {
                satTimes.clear()
                satTimes.addAll(list)
            }
            7 -> {
                sunTimes.clear()
                sunTimes.addAll(list)
            }
        }
    }

    fun setName(value: String) {
        name = value
    }

    fun setRateLimit(value: String) {
        rateLimit = value
    }

    fun setId(value: Int) {
        id = value
    }

    /**
     * Applies the same padding and sorting as setTimes, but stores the result in the day's trimmed
     * list.
     */
    fun setTrimmedTimes(day: Int, times: IntArray) {
        val list = ArrayList<Int>()
        list.addAll(times.toList())
        if (list.size and 1 != 0) {
            list.add(list.last())
        }
        list.sort()

        when (day) {
            1 -> {
                monTrimmedTimes.clear()
                monTrimmedTimes.addAll(list)
            }
            2 -> {
                tueTrimmedTimes.clear()
                tueTrimmedTimes.addAll(list)
            }
            3 -> {
                wedTrimmedTimes.clear()
                wedTrimmedTimes.addAll(list)
            }
            4 -> {
                thuTrimmedTimes.clear()
                thuTrimmedTimes.addAll(list)
            }
            5 -> {
                friTrimmedTimes.clear()
                friTrimmedTimes.addAll(list)
            }
            6 -> {
                satTrimmedTimes.clear()
                satTrimmedTimes.addAll(list)
            }
            7 -> {
                sunTrimmedTimes.clear()
                sunTrimmedTimes.addAll(list)
            }
        }
    }

    companion object {

        // Merges [c1, c2] into the sorted start/end pairs in cur.
        fun addRange(cur: MutableList<Int>, c1: Int, c2: Int) {
            // Walks the pairs once. At most one pair merges with the new range, along with any
            // later pairs it reaches, and every pair after that is copied unchanged. Example: for
            // cur [100, 200, 300, 400] plus [150, 350], 150 lies inside (100, 200), so the start
            // stays 100. Because 350 passes 200, the inner loop takes (300, 400), since 300 <=
            // 350, and the result is [100, 400].
            val size = cur.size
            var c1Min = c1
            val newTimes = ArrayList<TimeRange>()
            var overlapFound = false
            var index = 0
            while (index < size) {
                val curS = cur[index]
                val curE = cur[index + 1]
                index += 2
                if (overlapFound) {
                    newTimes.add(TimeRange(curS, curE))
                } else {
                    val coversRange = c1Min < curS && c2 > curE
                    val endInside = curS <= c2 && c2 <= curE
                    val insideRange = c1Min > curS && c2 < curE
                    val startInside = curS <= c1Min && c1Min <= curE
                    // A range strictly inside an existing pair adds nothing, so the pair is kept
                    // and the new range dropped.
                    if (insideRange) {
                        newTimes.add(TimeRange(curS, curE))
                    } else if (!startInside && !endInside && !coversRange) {
                        newTimes.add(TimeRange(curS, curE))
                        continue
                    } else {
                        // The start widens to the pair's start only when c1 falls inside the pair;
                        // when the new range covers the pair, c1 stays the start.
                        if (startInside) {
                            c1Min = curS
                        }
                        var c2Max = if (!endInside) {
                            c2
                        } else {
                            curE
                        }
                        // Absorbs each following pair that starts at or before c2 and takes that
                        // pair's end. Advancing index keeps these pairs from being copied again.
                        if (c2 > curE) {
                            while (index < size) {
                                val next = cur[index]
                                val next2 = cur[index + 1]
                                if (next > c2) {
                                    break
                                }
                                c2Max = next2
                                index += 2
                            }
                        }
                        if (c2 > c2Max) {
                            c2Max = c2
                        }
                        newTimes.add(TimeRange(c1Min, c2Max))
                    }
                    overlapFound = true
                }
            }
            // No pair overlapped, so the range is added alone and the final sort places it: adding
            // [10, 20] to [100, 200] gives [10, 20, 100, 200].
            if (!overlapFound) {
                newTimes.add(TimeRange(c1Min, c2))
            }
            // Writes each range low value first and then sorts the whole list, which keeps the
            // pairs intact only because the merged ranges no longer overlap.
            cur.clear()
            for (timeRange in newTimes) {
                if (timeRange.start < timeRange.end) {
                    cur.add(timeRange.start)
                    cur.add(timeRange.end)
                } else {
                    cur.add(timeRange.end)
                    cur.add(timeRange.start)
                }
            }
            cur.sort()
        }

        // Cuts [c1, c2] out of the start/end pairs in cur.
        fun removeRange(cur: MutableList<Int>, c1: Int, c2: Int) {
            // Needs an even size, like addRange. Removing [200, 300] from [100, 400] gives [100,
            // 200, 300, 400]. Removing [50, 450] moves the start to 450, past the end at 400, so
            // the pair is dropped.
            val size = cur.size
            val newTimes = ArrayList<Int>()
            var index = 0
            while (index < size) {
                var curS = cur[index]
                var curE = cur[index + 1]
                index += 2

                // A cut that only touches an edge, such as c2 equal to curS, leaves the pair at
                // its full length.
                if (c2 < curS || c1 > curE) {
                    newTimes.add(curS)
                    newTimes.add(curE)
                } else {
                    // A cut that starts inside the pair and ends before curE keeps the left piece
                    // now and carries the right piece on. Otherwise only the end is pulled back to
                    // c1.
                    if (c1 > curS) {
                        if (c2 < curE) {
                            newTimes.add(curS)
                            newTimes.add(c1)
                            curS = c2
                        } else {
                            curE = c1
                        }
                    } else {
                        if (curS < c2) {
                            curS = c2
                        }
                        if (curE < c1) {
                            curE = c1
                        }
                    }
                    // Pieces of zero or negative length are dropped.
                    if (curE - curS > 0) {
                        newTimes.add(curS)
                        newTimes.add(curE)
                    }
                }
            }
            cur.clear()
            cur.addAll(newTimes)
        }

        /**
         * The result has no ranges until resetDefaults or addTimeRange adds some.
         */
        fun createDefault(): Schedule {
            val schedule = Schedule()
            schedule.setId(-1)
            schedule.setName("unknown")
            return schedule
        }
    }
}
