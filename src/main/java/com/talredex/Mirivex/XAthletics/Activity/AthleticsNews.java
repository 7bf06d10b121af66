package com.talredex.Mirivex.XAthletics.Activity;

import com.talredex.Mirivex.XAthletics.Nuo.Activity.SportsNews;

/**
 * Classic athletics: the news of one sport (same extras and screen as SportsNews).
 */
public class AthleticsNews extends SportsNews {
}
