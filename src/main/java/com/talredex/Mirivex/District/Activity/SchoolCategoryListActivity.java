package com.talredex.Mirivex.District.Activity;

/**
 * School picker of the district modules that filter their feed by school (Bulletins, Links): the
 * chosen school is returned to the caller, which reloads its feed on return.
 */
public class SchoolCategoryListActivity extends SchoolListActivity {
}
