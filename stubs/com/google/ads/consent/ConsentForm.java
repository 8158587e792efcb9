// Stand-in for the consent SDK's consent form, which no registry here serves; the app only
// declares a field of this type.
package com.google.ads.consent;

public class ConsentForm {
}
