package ego.QRWidget.carousel;

/**
 * data definition for one documment to be displayed into the carousel view
 * 
 */
public class CarouselDataItem {

	/** path of the image where the thumbnail is saved */
	private String m_szImgPath;

	/** associated name/description */
	private String m_szDocName;

	/** category */
	private String m_category;

	/** modification date */
	private long m_nDocDate;

	/**
	 * Text that gets encoded into the home-screen widget's QR code when this item is picked in the
	 * carousel.
	 */
	private String m_dataLite;

	/** constructor to use */
	public CarouselDataItem(String szImgPath, long nDate, String szName, String aCategory, String dataLite) {
		// The category is what the carousel's category buttons filter on.
		m_szImgPath = szImgPath;
		m_category = aCategory;

		m_nDocDate = nDate;
		m_dataLite = dataLite;
		m_szDocName = szName;
	}

    /** accessor on doc path */
	public String getImgPath() {
		return m_szImgPath;
	}

	/** accessor */
	public String getDocText() {
		return m_szDocName;
	}

	/** accessor */
	public String getDataLite() {
		return m_dataLite;
	}

	/** accessor */
	public String getCategory() {
		return m_category;
	}
}
