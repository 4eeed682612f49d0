/*
 * Stand-in for the HCM client library, which this machine lacks: the HCM system handle.
 */
package fr.hcm.client;

public interface IHCMSystem {
}
