package com.valleren.industry.search2c9480b74d22aa85014d46a99fc71285.sqlite;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Runs the SQL of this library on an in-memory SQLite database: prints the hot cities, then for
 * each word given saves it as a search keyword and prints the cities whose name or province
 * contains it, and last prints the saved keywords.
 */
public class SQLExample {

	public static void main(String[] args) throws SQLException {
		try (Connection db = DriverManager.getConnection("jdbc:sqlite::memory:");
				Statement st = db.createStatement()) {
			st.execute(SQL.CREATE_CITY_TABLE);
			st.execute(SQL.CREATE_SEARCH_TABLE);
			st.execute(SQL.CREATE_HISTORY_TABLE);
			st.execute(SQL.INSERT_CITY);
			System.out.println("Hot cities:");
			try (ResultSet rs = st.executeQuery(SQL.SELECT_HOTCITY)) {
				while (rs.next()) {
					System.out.println("  " + rs.getString("cityname") + " " + rs.getString("citycode"));
				}
			}
			try (PreparedStatement save = db.prepareStatement("INSERT INTO search(keyword) VALUES(?)");
					PreparedStatement find = db.prepareStatement(SQL.SELECT_CITY)) {
				for (String word : args) {
					save.setString(1, word);
					save.executeUpdate();
					System.out.println("Cities matching " + word + ":");
					find.setString(1, "%" + word + "%");
					find.setString(2, "%" + word + "%");
					try (ResultSet rs = find.executeQuery()) {
						while (rs.next()) {
							System.out.println("  " + rs.getString("cityparent") + " " + rs.getString("cityname") + " " + rs.getString("citycode"));
						}
					}
				}
			}
			System.out.println("Saved keywords:");
			try (ResultSet rs = st.executeQuery(SQL.SELECT_SEARCH)) {
				while (rs.next()) {
					System.out.println("  " + rs.getString("keyword"));
				}
			}
		}
	}
}
