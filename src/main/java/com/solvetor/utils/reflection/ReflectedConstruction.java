package com.solvetor.utils.reflection;

/**
 * Marks a class whose instances are built by reflection (ReflectedArgs or the JSON reader), so
 * its constructors must be kept.
 */
public interface ReflectedConstruction
{
}
