/*
 * Plain holder for one movie entry's name, path and progress string, filled through the
 * constructor or setters.
 */
package cn.com.elsalor.entity;

public class MovieBean {
	private String Movie_Name,Movie_Path,progress;
	public String getProgress() {
		return progress;
	}
	public void setProgress(String progress) {
		this.progress = progress;
	}
	public MovieBean(String movie_Name, String movie_Path, String progress) {
		super();
		Movie_Name = movie_Name;
		Movie_Path = movie_Path;
		this.progress = progress;
	}
	public MovieBean(){
		
	}
	public String getMovie_Name() {
		return Movie_Name;
	}
	public void setMovie_Name(String movie_Name) {
		Movie_Name = movie_Name;
	}
	public String getMovie_Path() {
		return Movie_Path;
	}
	public void setMovie_Path(String movie_Path) {
		Movie_Path = movie_Path;
	}
	/**
	 * Only name and path are printed; progress is left out of the text.
	 */
	@Override
	public String toString() {
		return "MovieBean [Movie_Name=" + Movie_Name + ", Movie_Path="
				+ Movie_Path + "]";
	}
	
}
