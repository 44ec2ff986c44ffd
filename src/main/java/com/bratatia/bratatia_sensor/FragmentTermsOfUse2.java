package com.bratatia.bratatia_sensor;

/**
 * Second terms page of FragmentRegister (personal information).
 */
public class FragmentTermsOfUse2 extends FragmentTermsOfUse1 {

    @Override
    protected int getTermsText() {
        return R.string.termsOfUse2;
    }
}
