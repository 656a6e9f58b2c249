/*
 * Checks each SQL statement of the library against a fresh in-memory SQLite database: open creates
 * the connection before every test and close drops it after, so no table or row carries from one
 * test to the next. Tests create only the tables they need, seed them, then compare query results
 * as lists of column values read by rows, with cities binding the two patterns of the city lookup.
 */
package com.valleren.industry.search2c9480b74d22aa85014d46a99fc71285.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SQLTest {

	private Connection db;
	private Statement st;

	@Before
	public void open() throws SQLException {
		// An in-memory SQLite database lives only as long as this connection.
		db = DriverManager.getConnection("jdbc:sqlite::memory:");
		st = db.createStatement();
	}

	@After
	public void close() throws SQLException {
		db.close();
	}

	/** Each row as its columns' values, in column order. */
	private static List<List<Object>> rows(ResultSet rs) throws SQLException {
		List<List<Object>> rows = new ArrayList<>();
		while (rs.next()) {
			List<Object> row = new ArrayList<>();
			// JDBC columns are numbered from 1, so the loop runs up to the column count inclusive.
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
				row.add(rs.getObject(i));
			}
			rows.add(row);
		}
		rs.close();
		return rows;
	}

	private List<List<Object>> cities(String name, String parent) throws SQLException {
		PreparedStatement find = db.prepareStatement(SQL.SELECT_CITY);
		// The first placeholder gets the name pattern and the second the province pattern.
		find.setString(1, name);
		find.setString(2, parent);
		return rows(find.executeQuery());
	}

	private void seedCities() throws SQLException {
		st.execute(SQL.CREATE_CITY_TABLE);
		st.execute(SQL.INSERT_CITY);
	}

	@Test
	public void cityTableSeedsEveryCityWithUniqueTextCodesAndIsCreatedOnce() throws SQLException {
		seedCities();
		// Equal totals show that each of the 360 codes is distinct.
		assertEquals(List.of(List.of(360, 360)), rows(st.executeQuery("SELECT COUNT(*), COUNT(DISTINCT citycode) FROM city")));
		// The code comes back as the string 101010100, so codes are stored as text; the row holds
		// province, name, code, then a flag.
		assertEquals(List.of(List.of("北京", "北京", "101010100", 1)), cities("北京", "北京"));
		// A second create fails because the table already exists.
		assertThrows(SQLException.class, () -> st.execute(SQL.CREATE_CITY_TABLE));
	}

	@Test
	public void hotCitiesAreJustTheFlaggedOnes() throws SQLException {
		seedCities();
		List<Object> names = new ArrayList<>();
		for (List<Object> row : rows(st.executeQuery(SQL.SELECT_HOTCITY))) {
			// Column index 3 is 1 on every hot row, and 21 such rows come back.
			assertEquals(1, row.get(3));
			names.add(row.get(1));
		}
		assertEquals(21, names.size());
		assertTrue(names.contains("北京") && names.contains("深圳"));
		assertFalse(names.contains("哈尔滨"));
	}

	@Test
	public void cityLookupMatchesNameOrProvince() throws SQLException {
		seedCities();
		List<Object> names = new ArrayList<>();
		// A row matches when either its province or its name contains 南, so 海口 appears through its
		// province 海南.
		for (List<Object> row : cities("%南%", "%南%")) {
			assertTrue(row.toString(), ((String) row.get(0) + row.get(1)).contains("南"));
			names.add(row.get(1));
		}
		assertTrue(names.contains("南京") && names.contains("海口"));
		// Without wildcards the patterns match only whole values: 18 rows come back, all in
		// province 海南.
		List<List<Object>> hainan = cities("海南", "海南");
		assertEquals(18, hainan.size());
		for (List<Object> row : hainan) {
			assertEquals("海南", row.get(0));
		}
		assertTrue(cities("%火星%", "%火星%").isEmpty());
	}

	@Test
	public void searchKeywordsKeepRepeatsAndAreAllDeleted() throws SQLException {
		st.execute(SQL.CREATE_SEARCH_TABLE);
		PreparedStatement save = db.prepareStatement("INSERT INTO search(keyword) VALUES(?)");
		// 南 is saved twice to show that the table keeps repeats.
		for (String word : new String[] { "南", "伊春", "南" }) {
			save.setString(1, word);
			save.executeUpdate();
		}
		assertEquals(3, rows(st.executeQuery(SQL.SELECT_SEARCH)).size());
		// The delete reports three affected rows; on the now empty table it reports zero.
		assertEquals(3, st.executeUpdate(SQL.DELETE_SEARCH));
		assertTrue(rows(st.executeQuery(SQL.SELECT_SEARCH)).isEmpty());
		assertEquals(0, st.executeUpdate(SQL.DELETE_SEARCH));
	}

	@Test
	public void historyComesBackInColumnOrderAndFindsByTitle() throws SQLException {
		st.execute(SQL.CREATE_HISTORY_TABLE);
		List<Object> first = List.of("1", "goods", "http://a/1", "锅炉", "内容一", "店一", "100", "a.png", "2026-12-01");
		List<Object> second = List.of("2", "shop", "http://a/2", "水泵", "内容二", "店二", "200", "b.png", "2026-12-02");
		PreparedStatement save = db.prepareStatement("INSERT INTO history VALUES(?,?,?,?,?,?,?,?,?)");
		for (List<Object> entry : List.of(first, second)) {
			for (int i = 0; i < entry.size(); i++) {
				save.setObject(i + 1, entry.get(i));
			}
			save.executeUpdate();
		}
		assertEquals(List.of(first, second), rows(st.executeQuery(SQL.SELECT_HISTORY)));
		PreparedStatement byTitle = db.prepareStatement(SQL.SELECT_HISTORY_BYID);
		byTitle.setString(1, "水泵");
		assertEquals(List.of(second), rows(byTitle.executeQuery()));
		// The lookup matches the title column, so the second entry's first value, 2, finds
		// nothing.
		byTitle.setString(1, "2");
		assertTrue(rows(byTitle.executeQuery()).isEmpty());
		st.executeUpdate(SQL.DELETE_HISTORY);
		assertTrue(rows(st.executeQuery(SQL.SELECT_HISTORY)).isEmpty());
	}
}
