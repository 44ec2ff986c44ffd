package com.bratatia.bratatia_sensor;

/**
 * The older RegisterFragment's name for the first terms page.
 */
public class LocationCheckFragment extends FragmentTermsOfUse1 {
}
