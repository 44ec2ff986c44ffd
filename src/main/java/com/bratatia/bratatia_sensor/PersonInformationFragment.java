package com.bratatia.bratatia_sensor;

/**
 * The older RegisterFragment's name for the second terms page.
 */
public class PersonInformationFragment extends FragmentTermsOfUse2 {
}
