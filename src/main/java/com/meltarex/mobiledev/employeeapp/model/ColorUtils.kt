package com.meltarex.mobiledev.employeeapp.model

import com.meltarex.mobiledev.employeeapp.R

/**
 * Resolves a color name to an R.color resource id once, at construction. The string is not kept,
 * so later changes to it have no effect.
 */
class ColorUtils(colorString: String?) {

    /**
     * Gets the color id of the specific color named in the color string
     *
     * @return the color id
     */
    @get:JvmName("colorIDValue")
    var colorID: Int = 0
        /**
         * Code elsewhere in the module can overwrite the value after construction, so it may no
         * longer reflect the string passed in.
         */
        internal set

    fun getColorID() = colorID

    init { //maps the color name to its color resource, black if unknown
        // Comparison is Kotlin structural equality on the whole string, so matching is exact and
        // case-sensitive. A null colorString compares unequal to every constant without throwing.
        if (colorString == COLOR_TYPE_1) {
            this.colorID = R.color.COLOR_CANNON_PINK
        } else if (colorString == COLOR_TYPE_2) {
            this.colorID = R.color.COLOR_GRANNY_SMITH_APPLE
        } else if (colorString == COLOR_TYPE_3) {
            this.colorID = R.color.COLOR_CORNFLOWER
        } else if (colorString == COLOR_TYPE_4) {
            this.colorID = R.color.COLOR_TONYS_PINK
        } else if (colorString == COLOR_TYPE_5) {
            this.colorID = R.color.COLOR_MORNING_GLORY
        } else if (colorString == COLOR_TYPE_6) {
            this.colorID = R.color.COLOR_WHITE
        } else if (colorString == COLOR_TYPE_7) {
            // This explicit branch gives the same result as the fallback. Removing it would not
            // change behavior, but the name would then be treated as unknown.
            this.colorID = R.color.COLOR_BLACK
        } else if (colorString == COLOR_TYPE_8) {
            this.colorID = R.color.COLOR_ECRU_WHITE
        } else if (colorString == COLOR_TYPE_9) {
            this.colorID = R.color.COLOR_PRIM
        } else if (colorString == COLOR_TYPE_10) {
            this.colorID = R.color.COLOR_PICKLED_BLUEWOOD
        } else if (colorString == COLOR_TYPE_11) {
            this.colorID = R.color.COLOR_MARTINIQUE
        } else if (colorString == COLOR_TYPE_12) {
            this.colorID = R.color.COLOR_CLBS_INFO_C1
        } else if (colorString == COLOR_TYPE_13) {
            this.colorID = R.color.COLOR_CLBS_INFO_C1_SHADE
        } else if (colorString == COLOR_TYPE_14) {
            this.colorID = R.color.COLOR_CLBS_INFO_C2
        } else if (colorString == COLOR_TYPE_15) {
            this.colorID = R.color.COLOR_CLBS_INFO_C2_SHADE
        } else if (colorString == COLOR_TYPE_16) {
            this.colorID = R.color.COLOR_CLBS_INFO_C3
        } else if (colorString == COLOR_TYPE_17) {
            this.colorID = R.color.COLOR_CLBS_INFO_C3_SHADE
        } else if (colorString == COLOR_TYPE_18) {
            this.colorID = R.color.COLOR_CLBS_INFO_C4
        } else if (colorString == COLOR_TYPE_19) {
            this.colorID = R.color.COLOR_CLBS_INFO_C4_SHADE
        } else if (colorString == COLOR_TYPE_20) {
            this.colorID = R.color.COLOR_CLBS_INFO_C5
        } else if (colorString == COLOR_TYPE_21) {
            this.colorID = R.color.COLOR_CLBS_INFO_C5_SHADE
        } else if (colorString == COLOR_TYPE_22) {
            this.colorID = R.color.COLOR_CLBS_INFO_C6
        } else if (colorString == COLOR_TYPE_23) {
            this.colorID = R.color.COLOR_CLBS_INFO_C6_SHADE
        } else if (colorString == COLOR_TYPE_24) {
            this.colorID = R.color.COLOR_CLBS_INFO_C7
        } else if (colorString == COLOR_TYPE_25) {
            this.colorID = R.color.COLOR_CLBS_INFO_C7_SHADE
        } else if (colorString == COLOR_TYPE_26) {
            this.colorID = R.color.COLOR_LIGHT_ORANGE_BG
        } else if (colorString == COLOR_TYPE_27) {
            this.colorID = R.color.COLOR_DARK_GRAY
        } else if (colorString == COLOR_TYPE_28) {
            this.colorID = R.color.COLOR_LIGHT_BLUE_BG
        } else if (colorString == COLOR_TYPE_29) {
            this.colorID = R.color.COLOR_LIGHT_ORANGE_HEADER
        } else if (colorString == COLOR_TYPE_30) {
            this.colorID = R.color.COLOR_CLBS_INFO_C8
        } else if (colorString == COLOR_TYPE_31) {
            this.colorID = R.color.COLOR_CLBS_INFO_C8_SHADE
        } else if (colorString == COLOR_TYPE_32) {
            this.colorID = R.color.COLOR_THEME
        } else if (colorString == COLOR_TYPE_33) {
            this.colorID = R.color.COLOR_BULLET
        } else if (colorString == COLOR_TYPE_34) {
            this.colorID = R.color.COLOR_LIGHT_GRAY
        } else if (colorString == COLOR_TYPE_35) {
            this.colorID = R.color.COLOR_PIG_PINK
        } else if (colorString == COLOR_TYPE_36) {
            this.colorID = R.color.COLOR_STRIKEMASTER
        } else if (colorString == COLOR_TYPE_37) {
            this.colorID = R.color.COLOR_JACARTA
        } else if (colorString == COLOR_TYPE_38) {
            this.colorID = R.color.COLOR_LIGHTNING_YELLOW
        } else if (colorString == COLOR_TYPE_39) {
            this.colorID = R.color.COLOR_TWILIGHT
        } else if (colorString == COLOR_TYPE_40) {
            this.colorID = R.color.COLOR_JORDY_BLUE
        } else if (colorString == COLOR_TYPE_41) {
            // "COLOR_SHADE_JORDY_BLUE" puts SHADE before the base name, unlike the "_SHADE" suffix
            // used for the CLBS_INFO pairs. The string must be passed exactly as written.
            this.colorID = R.color.COLOR_SHADE_JORDY_BLUE
        } else if (colorString == COLOR_TYPE_42) {
            this.colorID = R.color.COLOR_MAYA_BLUE
        } else if (colorString == COLOR_TYPE_43) {
            this.colorID = R.color.COLOR_DIM_GRAY
        } else if (colorString == COLOR_TYPE_44) {
            this.colorID = R.color.COLOR_OLD_LACE
        } else if (colorString == COLOR_TYPE_45) {
            this.colorID = R.color.COLOR_URL
        } else if (colorString == COLOR_TYPE_46) {
            this.colorID = R.color.COLOR_CLASSIC_ROSE
        }else if (colorString == COLOR_TYPE_47) {
            this.colorID = R.color.COLOR_HEADER_CONTACT
        }else if (colorString == COLOR_TYPE_48) {
            this.colorID = R.color.COLOR_HEADER_TITLE_CONTACT
        }else if (colorString == COLOR_TYPE_49) {
            this.colorID = R.color.COLOR_TITLE_HEADER_CONTACT
        }else if (colorString == COLOR_TYPE_50) {
            this.colorID = R.color.COLOR_TITLE_CONTACT
        }else if (colorString == COLOR_TYPE_51) {
            this.colorID = R.color.COLOR_NUMBER_CONTACT
        }else {
            this.colorID = R.color.COLOR_BLACK
        }
    }

    /**
     * The keys are private, so callers must pass the literal names. Two constants with the same
     * text would make the later branch unreachable, because the first match wins.
     */
    companion object {

        /**
         * Each key is spelled the same as the R.color resource it selects. Adding a color
         * therefore takes three matching pieces: a resource, a constant here and a branch in init.
         * A constant without a branch falls through to black.
         */
        private val COLOR_TYPE_1 = "COLOR_CANNON_PINK"
        private val COLOR_TYPE_2 = "COLOR_GRANNY_SMITH_APPLE"
        private val COLOR_TYPE_3 = "COLOR_CORNFLOWER"
        private val COLOR_TYPE_4 = "COLOR_TONYS_PINK"
        private val COLOR_TYPE_5 = "COLOR_MORNING_GLORY"
        private val COLOR_TYPE_6 = "COLOR_WHITE"
        private val COLOR_TYPE_7 = "COLOR_BLACK"
        private val COLOR_TYPE_8 = "COLOR_ECRU_WHITE"
        private val COLOR_TYPE_9 = "COLOR_PRIM"
        private val COLOR_TYPE_10 = "COLOR_PICKLED_BLUEWOOD"
        private val COLOR_TYPE_11 = "COLOR_MARTINIQUE"
        private val COLOR_TYPE_12 = "COLOR_CLBS_INFO_C1"
        private val COLOR_TYPE_13 = "COLOR_CLBS_INFO_C1_SHADE"
        private val COLOR_TYPE_14 = "COLOR_CLBS_INFO_C2"
        private val COLOR_TYPE_15 = "COLOR_CLBS_INFO_C2_SHADE"
        private val COLOR_TYPE_16 = "COLOR_CLBS_INFO_C3"
        private val COLOR_TYPE_17 = "COLOR_CLBS_INFO_C3_SHADE"
        private val COLOR_TYPE_18 = "COLOR_CLBS_INFO_C4"
        private val COLOR_TYPE_19 = "COLOR_CLBS_INFO_C4_SHADE"
        private val COLOR_TYPE_20 = "COLOR_CLBS_INFO_C5"
        private val COLOR_TYPE_21 = "COLOR_CLBS_INFO_C5_SHADE"
        private val COLOR_TYPE_22 = "COLOR_CLBS_INFO_C6"
        private val COLOR_TYPE_23 = "COLOR_CLBS_INFO_C6_SHADE"
        private val COLOR_TYPE_24 = "COLOR_CLBS_INFO_C7"
        private val COLOR_TYPE_25 = "COLOR_CLBS_INFO_C7_SHADE"
        private val COLOR_TYPE_26 = "COLOR_LIGHT_ORANGE_BG"
        private val COLOR_TYPE_27 = "COLOR_DARK_GRAY"
        private val COLOR_TYPE_28 = "COLOR_LIGHT_BLUE_BG"
        private val COLOR_TYPE_29 = "COLOR_LIGHT_ORANGE_HEADER"
        private val COLOR_TYPE_30 = "COLOR_CLBS_INFO_C8"
        private val COLOR_TYPE_31 = "COLOR_CLBS_INFO_C8_SHADE"
        private val COLOR_TYPE_32 = "COLOR_THEME"
        private val COLOR_TYPE_33 = "COLOR_BULLET"
        private val COLOR_TYPE_34 = "COLOR_LIGHT_GRAY"
        private val COLOR_TYPE_35 = "COLOR_PIG_PINK"
        private val COLOR_TYPE_36 = "COLOR_STRIKEMASTER"
        private val COLOR_TYPE_37 = "COLOR_JACARTA"
        private val COLOR_TYPE_38 = "COLOR_LIGHTNING_YELLOW"
        private val COLOR_TYPE_39 = "COLOR_TWILIGHT"
        private val COLOR_TYPE_40 = "COLOR_JORDY_BLUE"
        private val COLOR_TYPE_41 = "COLOR_SHADE_JORDY_BLUE"
        private val COLOR_TYPE_42 = "COLOR_MAYA_BLUE"
        private val COLOR_TYPE_43 = "COLOR_DIM_GRAY"
        private val COLOR_TYPE_44 = "COLOR_OLD_LACE"
        private val COLOR_TYPE_45 = "COLOR_URL"
        private val COLOR_TYPE_46 = "COLOR_CLASSIC_ROSE"
        private val COLOR_TYPE_47 = "COLOR_HEADER_CONTACT"
        private val COLOR_TYPE_48 = "COLOR_HEADER_TITLE_CONTACT"
        private val COLOR_TYPE_49 = "COLOR_TITLE_HEADER_CONTACT"
        private val COLOR_TYPE_50 = "COLOR_TITLE_CONTACT"
        private val COLOR_TYPE_51 = "COLOR_NUMBER_CONTACT"
    }
}
