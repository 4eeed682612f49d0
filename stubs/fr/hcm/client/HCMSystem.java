/*
 * Stand-in for the HCM client library, which this machine lacks: the HAL creates one in initialize.
 */
package fr.hcm.client;

public class HCMSystem implements IHCMSystem {
}
