// Stand-in for adcrops' security exception, declared by AdcController.initialize.
package net.adcrops.sdk.exception;

public class AdcSecurityException extends Exception {
}
