/*
 * Defines two fixed lists of SamOrgUnit entries, one for production and one for testing, each
 * entry pairing a short code with the text shown for it; the lists are immutable and keep the
 * order written here.
 */
package ch.ethz.toolbox.plugin.software.sam.v1

val samOrgUnitsProd: List<SamOrgUnit> = listOf(
    SamOrgUnit("id", "Informatikdienste (ID)"),
    SamOrgUnit("shop", "Ich weiss es nicht"),
    SamOrgUnit("spez", "Andere (ausserhalb Departementstruktur)"),
    SamOrgUnit("zo", "Zentrale Organe (ZO)"),
    SamOrgUnit("arch", "D-ARCH"),
    SamOrgUnit("baug", "D-BAUG"),
    SamOrgUnit("biol", "D-BIOL"),
    SamOrgUnit("bsse", "D-BSSE"),
    SamOrgUnit("chab", "D-CHAB"),
    SamOrgUnit("erdw", "D-EAPS"),
    SamOrgUnit("gess", "D-GESS"),
    SamOrgUnit("hest", "D-HEST"),
    SamOrgUnit("infk", "D-INFK"),
    SamOrgUnit("itet", "D-ITET"),
    SamOrgUnit("math", "D-MATH"),
    SamOrgUnit("matl", "D-MATL"),
    SamOrgUnit("mavt", "D-MAVT"),
    SamOrgUnit("mtec", "D-MTEC"),
    SamOrgUnit("phys", "D-PHYS"),
    SamOrgUnit("usys", "D-USYS"),
)

/**
 * Has four entries whose codes share nothing with samOrgUnitsProd, so a code from one list never
 * appears in the other.
 */
val samOrgUnitsTest: List<SamOrgUnit> = listOf(
    SamOrgUnit("TEST", "TEST"),
    SamOrgUnit("onboard1", "Onboard 1"),
    SamOrgUnit("onboard2", "Onboard 2"),
    SamOrgUnit("onboard3", "Onboard 3"),
)
