package com.talroro.arad;

/**
 * The framework's database handle (Arad.db). The app keeps no local tables, so nothing creates or calls it.
 */
public class DB {
}
