CREATE INDEX IF NOT EXISTS SalaatTime_Location_Year_Day ON SalaatTime (LocationId, Year, DayOfYear);
