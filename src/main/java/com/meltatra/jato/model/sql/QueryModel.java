package com.meltatra.jato.model.sql;

/**
 * An SQL model driven by query statements.
 */
public interface QueryModel extends SQLModel {
}
