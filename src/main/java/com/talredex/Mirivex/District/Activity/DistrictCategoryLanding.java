package com.talredex.Mirivex.District.Activity;

/**
 * The district categories opened from the Info screen as a landing of its own.
 */
public class DistrictCategoryLanding extends DistrictCategoryActivity {
}
