/*
 * Parses subject and issuer distinguished-name strings into their holders with named regex groups.
 * Null input or a string that does not match yields null.
 */
package ch.ethz.toolbox.device.win

fun parseCertificateSubject(subject:String?) : CertificateSubject? {
    if(subject == null) {
        return null
    }

    // The groups are greedy, so a CN containing ", OU=" splits at the last occurrence. A comma
    // followed by whitespace must separate the parts.
    val subjectRegex = "CN=(?<cn>.+),\\sOU=(?<ou>.+)".toRegex()
    val match = subjectRegex.find(subject)

    return if(match != null) {
        CertificateSubject(match.groups["cn"]?.value ?: "",match.groups["ou"]?.value ?: "")
    } else {
        null
    }
}

fun parseCertificateIssuer(issuer:String?) : CertificateIssuer? {
    if(issuer == null) {
        return null
    }

    val subjectRegex = "CN=(?<cn>.+),\\sO=(?<o>.+),\\sC=(?<c>.+)".toRegex()
    val match = subjectRegex.find(issuer)

    return if(match != null) {
        CertificateIssuer(match.groups["cn"]?.value ?: "",match.groups["o"]?.value ?: "", match.groups["c"]?.value ?: "")
    } else {
        null
    }
}
