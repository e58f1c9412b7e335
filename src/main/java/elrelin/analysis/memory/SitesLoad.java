/*
 * Initializes Barvinok, then loads site facts from the file path given at construction.
 */
package elrelin.analysis.memory;

import ar.renrorel.dc.barvinok.Barvinok;

public class SitesLoad extends FactsSupport{
	
	private String file;
	
	public SitesLoad(String f){
		this.file = f;
	}
	
	@Override
	public void loadFacts() {
		Barvinok.init();
		this.readSitesInfo(file);
	}

	
	
}
