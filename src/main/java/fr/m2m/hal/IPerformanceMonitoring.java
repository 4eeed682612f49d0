/*
 * Profiles chosen methods. decorateClass registers each target by slash-separated class name,
 * method name and argument types, and commitAllClassDecoration applies them all. start, stop and
 * reset then bracket a measurement, whose results are printed or exported.
 */
package fr.m2m.hal;

import java.io.File;

public interface IPerformanceMonitoring {
	/**Add decorators on a choosen class
	 * @param algoClassName name of class to be decorated must be in format package/class with slash as separator
	 * @param methodName method name
	 * @param methodArgs method arguments classes*/
	public void decorateClass(final String algoClassName, final String methodName, final Class<?>[] methodArgs);

	/**Commit all loaded classes decoration which have to be decorated*/
	public void commitAllClassDecoration();

	/**Start performance monitoring*/
	public void start();

	/**Stop performance monitoring*/
	public void stop();

	/**Reset performance monitoring values*/
	public void reset();

	/**Print monitoring class result*/
	public void printStat();

	/** Export results into a csv file*/
	public void exportToCSV(final File dstFile);

	/**
	 * Another output path for the collected results, beside printStat and exportToCSV.
	 */
	public void logPmResultsForSdt();
}
