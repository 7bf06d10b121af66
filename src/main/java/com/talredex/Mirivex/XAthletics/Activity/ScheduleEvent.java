package com.talredex.Mirivex.XAthletics.Activity;

import com.talredex.Mirivex.XAthletics.Nuo.Activity.SportsSchedule;

/**
 * Classic athletics: the games of one sport without news (same extras and screen as SportsSchedule).
 */
public class ScheduleEvent extends SportsSchedule {
}
