/*
 * Holds one content row as an immutable value: the constructor takes the id and four texts in the
 * order DataSource reads the cursor columns, and afterwards only getters expose them.
 */
package ego.QRWidget;

/**
 * One row of the content table, as DataSource reads it.
 */
public class Content {

	private long id;
	private String data;
	private String dataLite;
	private String description;
	private String category;

	public Content(long id, String data, String dataLite, String description, String category) {
		this.id = id;
		this.data = data;
		this.dataLite = dataLite;
		this.description = description;
		this.category = category;
	}

	public long getId() {
		return id;
	}

	/** The full text that the carousel's thumbnail encodes. */
	public String getData() {
		return data;
	}

	/** The short text that the widget's code encodes. */
	public String getDataLite() {
		return dataLite;
	}

	public String getDescription() {
		return description;
	}

	public String getCategory() {
		return category;
	}
}
